/*
 * Page side of the bridge, injected by BridgeWebViewClient when a page finishes loading.
 * It is joined into one javascript: line, so: block comments only, every statement ends in ";".
 * Messages are JSON {handlerName, data, callbackId} and answers {responseId, responseData}.
 * The page signals yy://__QUEUE_MESSAGE__/; native then calls _fetchQueue, which hands the queue
 * over as yy://return/_fetchQueue/<encoded json>.
 */
(function() {
	if (window.WebViewJavascriptBridge) {
		return;
	}
	var messagingIframe = document.createElement('iframe');
	messagingIframe.style.display = 'none';
	document.documentElement.appendChild(messagingIframe);

	var sendMessageQueue = [];
	var messageHandlers = {};
	var responseCallbacks = {};
	var defaultHandler = null;
	var uniqueId = 1;

	function doSend(message, responseCallback) {
		if (responseCallback) {
			var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
			responseCallbacks[callbackId] = responseCallback;
			message.callbackId = callbackId;
		}
		sendMessageQueue.push(message);
		messagingIframe.src = 'yy://__QUEUE_MESSAGE__/';
	}

	function init(messageHandler) {
		defaultHandler = messageHandler;
	}

	function registerHandler(handlerName, handler) {
		messageHandlers[handlerName] = handler;
	}

	function send(data, responseCallback) {
		doSend({ data: data }, responseCallback);
	}

	function callHandler(handlerName, data, responseCallback) {
		doSend({ handlerName: handlerName, data: data }, responseCallback);
	}

	function _fetchQueue() {
		var messageQueueString = JSON.stringify(sendMessageQueue);
		sendMessageQueue = [];
		messagingIframe.src = 'yy://return/_fetchQueue/' + encodeURIComponent(messageQueueString);
	}

	function _handleMessageFromNative(messageJSON) {
		var message = JSON.parse(messageJSON);
		if (message.responseId) {
			var callback = responseCallbacks[message.responseId];
			if (callback) {
				delete responseCallbacks[message.responseId];
				callback(message.responseData);
			}
			return;
		}
		var responseCallback;
		if (message.callbackId) {
			var callbackResponseId = message.callbackId;
			responseCallback = function(responseData) {
				doSend({ responseId: callbackResponseId, responseData: responseData });
			};
		}
		var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
		if (handler) {
			handler(message.data, responseCallback);
		}
	}

	window.WebViewJavascriptBridge = {
		init: init,
		registerHandler: registerHandler,
		callHandler: callHandler,
		send: send,
		_fetchQueue: _fetchQueue,
		_handleMessageFromNative: _handleMessageFromNative
	};

	var readyEvent = document.createEvent('Events');
	readyEvent.initEvent('WebViewJavascriptBridgeReady');
	readyEvent.bridge = window.WebViewJavascriptBridge;
	document.dispatchEvent(readyEvent);
})();
