/*
 * Static helpers that rewrite server image paths onto the configured image server, show byte
 * counts as B/K/M text, strip scheme and host from a URL, and look up a local image's media-store
 * content URI. getFilePath reads app config constants to decide whether to rewrite.
 */
package cn.welravia.wisdom.city.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;

import java.text.DecimalFormat;

public class FileUtil {
	/**
	 * 获取路径
	 * 
	 * @param filePath
	 *            服务端返回的图片路径
	 * @return 图片来源于服务端时，返回的是一个服务端对应的路径，否则原样返回
	 */
	public static String getFilePath(String filePath) {
		// The literal text "null" is treated like a missing path.
		if (filePath == null || "".equals(filePath) || "null".equals(filePath)) {
			return "";
		}

		// 当APP为延平掌上城市的时，服务端返回的路径直接使用
		if (Constant.IS_APP != Constant.APP.YanPingGZ) {
			if(filePath.indexOf("://")>0 && filePath.indexOf(".")>0) {
			    filePath = filePath.substring(filePath.indexOf("://")+3);
		        filePath = ServiceUrlConfig.IMG_SERVER_URL+"/"+filePath.substring(filePath.indexOf("/")+1);
			}
		}

		return filePath;
	}

	public static String getFileSize(int fileSize, DecimalFormat df) {
		// Exactly 1024 bytes falls to the K branch, and so does exactly 1024*1024, which is not
		// greater than itself. With df "0.0", 1536 gives "1.5K".
		if (fileSize < 1024) {
			return fileSize + "B";
		} else if (fileSize > 1024 * 1024) {
			// 大于1M
			return df.format(fileSize / (1024.0 * 1024.0)) + "M";
		} else {
			return df.format(fileSize / 1024.0) + "K";
		}
	}

	/**
	 * http://host/ImgServer/abcd.jjfiebfi ===> /ImgServer/abcd.jjfiebfi
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFilePathNoDomain(String filePath) {
		String path = "";
		if (null != filePath) {
			Uri uri = Uri.parse(filePath);
			path = uri.getPath();
		}
		return path;
	}
	
	
	/**
     * 根据路径获取Uri
     * @param filePath
     * @return
     */
    public static Uri getFileUriFromFile(Context context, String filePath ) {
        Uri uri = null;
        if(filePath != null && !"".equals(filePath)) {
         //将编码过的URL转成通常的URL
            String decodedPath = Uri.decode(filePath);
            ContentResolver cr = context.getContentResolver(); 
            // 查询条件
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=")
                    .append("?")
                    .append(")"); 
            Cursor cur = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns._ID },
                    buff.toString(), new String[] { decodedPath }, null); 
            int index = 0;
            // If several rows share the path, the loop keeps the last row's _ID. An id of 0 counts
            // as not found and leaves uri null.
            for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()) {
                index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                //获取到对应索引值
                index = cur.getInt(index);
            }
            cur.close();
            System.out.println("index:"+index);
            if(index != 0 ) {
                //用索引值拼上URL头部地址，得出URI
                uri = Uri.parse("content://media/external/images/media/"+index);
            }
        }
        return uri;
    }
	
}
