/*
 * Writes a Bitmap to a file at full quality, choosing PNG or JPEG by the file's extension.
 */
package cn.pritatia.utils.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * 保存图片到文件，没有的上级目录会创建；文件名以.png结尾存PNG，否则存JPEG
	 */
	public static void save(Bitmap bitmap, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// If the directories can't be made, the FileOutputStream constructor throws, and the
			// IOException reaches the caller.
			parent.mkdirs();
		}
		// The check ignores case, so photo.PNG is saved as PNG.
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
