/*
 * Finds a writable storage directory. It returns the primary external storage when that is
 * mounted; otherwise it returns the first mount point from /etc/vold.fstab that is a writable
 * directory and accepts a test folder. The fstab reader runs only on that fallback path, and null
 * means that no candidate passed.
 */
package cn.welravia.wisdom.city.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SDCardUtil {
    /**
     * 通过文件 /etc/vold.fstab 获取sd卡挂载的设备路径数组（sd卡可以有多个）
     */
    private static ArrayList<String> getDevMountList() {
        BufferedReader br = null;
        try {
            String[] toSearch = null;
            br = new BufferedReader(new FileReader(new File(
                    "/etc/vold.fstab")));
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // A token containing dev_mount starts an entry whose mount path is two tokens later,
            // so "dev_mount sdcard /mnt/sdcard auto" gives /mnt/sdcard; paths that do not exist on
            // disk are skipped.
            toSearch = sb.toString().split(" ");
            ArrayList<String> out = new ArrayList<String>();
            for (int i = 0; i < toSearch.length; i++) {
                if (toSearch[i].contains("dev_mount")) {
                    if (new File(toSearch[i + 2]).exists()) {
                        out.add(toSearch[i + 2]);
                    }
                }
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 通过设备路径数组遍历找到sd卡的路径
     */
    public static String getExternalSdCardPath() {
        String path = null;
        // A mounted primary storage is returned without the write probe used for the fallback
        // list.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = Environment.getExternalStorageDirectory().getPath();
        } else{
            ArrayList<String> devMountList = getDevMountList();

            if (devMountList != null) {
                for (String devMount : devMountList) {
                    File file = new File(devMount);
                    if (file.isDirectory() && file.canWrite()) {// 直接判断是否可写
                        path = file.getAbsolutePath();
                        // 尝试创建测试目录，确认该路径确实可写
                        String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss")
                                .format(new Date());
                        File testWritable = new File(path, "test_" + timeStamp);
                        // The first directory whose test folder can be created is the answer; one
                        // where it cannot be created resets the path to null and the search goes on.
                        if (testWritable.mkdirs()) {
                            // The probe folder is removed again, so the check leaves nothing
                            // behind.
                            testWritable.delete();
                            break;
                        } else {
                            path = null;
                        }
                    }
                }
            }
        }
        return path;
    }
}
