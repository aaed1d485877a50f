/*
 * Stand-in for the app's backend servers, for tests and local runs: the file upload
 * (newFileUpload.json) and the attachment that the download screens fetch. Uploaded files are
 * kept in the Store and served back by BackendServer from the image server (any host, by path).
 */
package stubs.backend;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Upload;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stubs.backend.BackendServer.obj;

final class Uploads {

	/** A document on the image server (http://203.0.113.10:10005/upload/doc/notice.pdf). */
	static final String DOCUMENT = "/upload/doc/notice.pdf";

	private Uploads() {
	}

	static void install(BackendServer server) {
		server.route("/zhsq/api/v4/common/newFileUpload.json", r -> upload(server.store(), r));
		server.route(DOCUMENT, r -> Reply.bytes("application/pdf", pdf("Notice")));
	}

	/**
	 * Keeps each "files" part, in the order sent, as /upload/file/<id>.<ext> (ids from 1001 up) and
	 * answers data.domain (the image server) and data.itemList [{url, id}] in that order; the other
	 * parameters (module, eventSeq, the public ones) are taken as they come. status "1" when no
	 * file was sent.
	 */
	static Reply upload(Store store, Request r) {
		List<Upload> parts = r.files("files");
		if (parts.isEmpty()) {
			return Reply.json(obj("status", "1", "desc", "没有上传的文件"));
		}
		List<Object> items = new ArrayList<Object>();
		for (Upload part : parts) {
			// ids are unique whatever the extension: one more than the files kept so far
			long id = 1001;
			for (String kept : store.files.keySet()) {
				if (kept.startsWith("/upload/file/")) {
					id++;
				}
			}
			store.files.put(path(id, part.fileName), new Store.Blob(part.type, part.bytes));
			items.add(obj("url", path(id, part.fileName), "id", id));
		}
		return Reply.json(obj("status", "0", "desc", "成功", "data", obj("domain", store.imageDomain, "itemList", items)));
	}

	private static String path(long id, String fileName) {
		int dot = fileName.lastIndexOf('.');
		return "/upload/file/" + id + (dot < 0 ? "" : fileName.substring(dot).toLowerCase());
	}

	/** A one-page PDF showing one line of text. */
	static byte[] pdf(String text) {
		String stream = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
