/*
 * Copies bundled expression-package images from the APK assets to external storage and manages
 * those files afterwards. Each asset is read fully into memory by input2byte, checked against free
 * external space by adequacySpace, then written by copyFile, which skips files that already exist.
 * The two copyAssets2SD methods run the copying on a new thread and report back through the
 * caller's Handler: message what 1 for the bulk copy, and what 2 plus the category name for a
 * single package. Further helpers read and write text files, copy an image into the collect folder
 * and delete images or whole category folders.
 */
package com.bralerix.baozou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.bralerix.baozou.R;
import com.bralerix.baozou.bean.ImageModel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtil {

	/**
	 * @return 若存在或者拷贝成功，即返回true
	 */
	public static boolean copyFile(InputStream inputStream, String desFolderPath, String fileName, Context context) {
		boolean isSuccess = false;
		File desFolder = new File(desFolderPath);
		// The whole stream is buffered first so its exact size is known for the space check; the
		// stream is closed in both the write branch and the no-space branch, so callers must not
		// reuse it.
		byte[] b = input2byte(inputStream);
		if (adequacySpace(b.length, context)) {
			if (!desFolder.exists()) {
				desFolder.mkdirs();
			}
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				File des = new File(desFolderPath + "/" + fileName);
				// An existing file of the same name counts as success and is left untouched, so
				// this method never overwrites an earlier copy.
				if (des.exists()) {
					isSuccess = true;
				} else {
					des.createNewFile();
					fos = new FileOutputStream(des);
					bos = new BufferedOutputStream(fos);
					bos.write(b, 0, b.length);
					bos.flush();
					isSuccess = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
					if (fos != null) {
						fos.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 将输入流转化为byte[]
	 */
	public static final byte[] input2byte(InputStream inStream) {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[2048];
		int rc = 0;
		try {
			// Reads at most 100 bytes per call even though the buffer holds 2048; the loop ends
			// when read returns 0 or -1, and on an IOException the bytes gathered so far are
			// returned.
			while ((rc = inStream.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, rc);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return swapStream.toByteArray();
	}

	/**
	 * 评估sd卡空间是否足够;
	 */
	private static boolean adequacySpace(long fileSize, Context context) {
		boolean existsSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Strictly less than: a file exactly as large as the free space is refused. The free space
		// is queried only on mounted storage, so only one toast is shown.
		boolean adequacy = existsSD && fileSize < getSDFreeSize();
		boolean state = true;
		if (existsSD) {
			if (!adequacy) {
				state = false;
				showToast(context, R.string.sd_space_not_enough);
			}
		} else {
			state = false;
			showToast(context, R.string.no_sd);
		}
		return state;
	}

	/**
	 * Copies run on background threads, which cannot show a toast, so it is posted to the main
	 * thread.
	 */
	private static void showToast(final Context context, final int message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showToast(context, context.getString(message));
			}
		});
	}

	/**
	 * 获得sd卡剩余容量，即可用大小
	 */
	public static long getSDFreeSize() {
		// 取得sd卡文件路径
		File sDirectory = Environment.getExternalStorageDirectory();
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000; both are long, so the product does not overflow int.
		StatFs stat = new StatFs(sDirectory.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = stat.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = stat.getAvailableBlocks();
		// 返回sd卡空闲大小
		return freeBlocks * blockSize;
	}

	/**
	 * 将里表情包assets拷贝到外表情包下expression_package
	 */
	public static void copyAssets2SD(final Context context, final Handler handler) {
		// 记录状态，标记是否拷贝成功
		final SharedPreferences shared = context.getSharedPreferences("CopyStatus", Context.MODE_PRIVATE);
		// Defaults to false, so the first run copies; the flag is written only after all three
		// copies have been attempted.
		boolean isSuccess = shared.getBoolean("isSuccess", false);
		final SharedPreferences.Editor editor = shared.edit();
		// One Message is built up front and sent once from whichever branch runs.
		final Message msg = new Message();
		// The stored flag is true only when all three packages were copied, so a failed package is
		// copied again on a later run. Existing files are kept by copyFile.
		if (!isSuccess) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean jinguanzhang = copyAssetsFile2SD("baozou/jinguanzhang", "金馆长熊猫系列", context);
					if (jinguanzhang) {
						ProfileUtil.reviseProfiles(context, "金馆长熊猫系列");
					}
					boolean nimahenimei = copyAssetsFile2SD("baozou/nimahenimei", "尼玛和尼美", context);
					if (nimahenimei) {
						ProfileUtil.reviseProfiles(context, "尼玛和尼美");
					}
					boolean wotingbujian = copyAssetsFile2SD("baozou/wotingbujian", "我听不见", context);
					if (wotingbujian) {
						ProfileUtil.reviseProfiles(context, "我听不见");
					}
					// The handler is notified before the flag is committed, so a receiver reading
					// CopyStatus straight away may still see the old value.
					msg.what = 1;
					handler.sendMessage(msg);
					editor.putBoolean("isSuccess", jinguanzhang && nimahenimei && wotingbujian);
					editor.commit();
				}
			}).start();
		} else {
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 将指定的表情包从asset拷贝到sd卡中，成功后通过handler通知。
	 */
	public static void copyAssets2SD(final Context context, final Handler handler, final String categoryName) {
		// Unlike the bulk copy, this sends no message when the copy fails or the name matches none
		// of the three categories, and it does not touch the CopyStatus flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				if ("金馆长熊猫系列".equals(categoryName)) {
					isSuccess = copyAssetsFile2SD("baozou/jinguanzhang", "金馆长熊猫系列", context);
				} else if ("尼玛和尼美".equals(categoryName)) {
					isSuccess = copyAssetsFile2SD("baozou/nimahenimei", "尼玛和尼美", context);
				} else if ("我听不见".equals(categoryName)) {
					isSuccess = copyAssetsFile2SD("baozou/wotingbujian", "我听不见", context);
				}
				if (isSuccess) {
					ProfileUtil.reviseProfiles(context, categoryName);
					// obtainMessage ties the message to this handler; what 2 with obj set to the
					// name tells the receiver which package is ready.
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = categoryName;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 将asset下的表情包文件夹拷贝到sdcard中。
	 * 
	 * @param sourceExpressionFileName
	 *            asset下的文件夹名
	 * @param desExpressionFileName
	 *            拷贝到sd中的的文件夹名称
	 */
	public static boolean copyAssetsFile2SD(String sourceExpressionFileName, String desExpressionFileName, Context context) {
		boolean isSuccess = false;
		AssetManager assetManager = context.getAssets();
		String[] expressionFiles = null;
		try {
			// list returns the names of the entries directly inside the asset folder, which are
			// then opened one by one.
			expressionFiles = assetManager.list(sourceExpressionFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// isSuccess is overwritten on each pass, so the result reflects only the last file copied;
		// an empty folder returns false.
		for (int i = 0; i < expressionFiles.length; i++) {
			try {
				isSuccess = copyFile(assetManager.open(sourceExpressionFileName + "/" + expressionFiles[i]),
						Constants.EXPRESSION_PACKAGE_PATH + "/" + desExpressionFileName, expressionFiles[i], context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 文件 file 转为String
	 * 
	 * @param file
	 *            要读取的文件
	 * @return 文件内容，文件不存在时返回空字符串
	 */
	public static String file2String(File file) {
		StringBuffer contents = new StringBuffer();
		FileInputStream input = null;
		InputStreamReader reader = null;
		BufferedReader bufferReader = null;
		// A missing file yields an empty string rather than null.
		if (file.exists()) {
			try {
				input = new FileInputStream(file);
				reader = new InputStreamReader(input);
				bufferReader = new BufferedReader(reader);
				String line = null;
				while ((line = bufferReader.readLine()) != null) {
					// readLine drops line terminators, so a file holding a, a newline, then b
					// comes back as ab.
					contents.append(line);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bufferReader != null) {
						bufferReader.close();
					}
					if (reader != null) {
						reader.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return contents.toString();
	}

	/**
	 * String 写入文件 file
	 * 
	 * @param content
	 *            文件内部 内容
	 * @param filePath
	 *            文件路径
	 */
	public static void string2File(String content, String filePath) {

		File file = new File(filePath);
		FileOutputStream fileOut = null;
		OutputStreamWriter osWriter = null;
		BufferedWriter bufferWriter = null;
		// 若存在 则删除 重新创建
		if (file.exists()) {
			// Deleting first makes the write replace the old contents entirely; the parent folder
			// must already exist, since createNewFile does not create it and the IOException is
			// only printed.
			file.delete();
		}

		try {
			file.createNewFile();
			fileOut = new FileOutputStream(file);
			// Writer and reader both use the platform default charset, so file2String reads back
			// what this writes on the same device.
			osWriter = new OutputStreamWriter(fileOut);
			bufferWriter = new BufferedWriter(osWriter);
			bufferWriter.write(content, 0, content.length());
			bufferWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferWriter != null) {
					bufferWriter.close();
				}
				if (osWriter != null) {
					osWriter.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将图片单独拷贝到收藏目录。
	 */
	public static void copy2Collect(ImageModel model, Context context) {
		// The source is the image's folder plus its name; the copy is named category$imageName,
		// e.g. category x and image a.gif give x$a.gif, so same-named images from different
		// categories do not collide in COLLECT_PATH.
		File file = new File(model.getImagePath(), model.getImageName());
		FileInputStream fis = null;
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				copyFile(fis, Constants.COLLECT_PATH, model.getCategory() + "$" + model.getImageName(), context);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除某个ImageModel
	 */
	public static void deleteImageModel(ImageModel model) {
		// Deletes only the single image file; a missing file is ignored.
		StringBuffer imgPath = new StringBuffer(model.getImagePath());
		imgPath.append("/").append(model.getImageName());
		File file = new File(imgPath.toString());
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 删除后台相应的文件夹
	 */
	public static void deleteCategory(String categoryName) {
		// Removes the category's whole folder under the expression package path, including every
		// image in it.
		File dir = new File(Constants.EXPRESSION_PACKAGE_PATH + "/" + categoryName);
		if (dir.exists()) {
			deleteAllFilesOfDir(dir);
		}
	}

	/**
	 * 删除文件，或递归删除文件夹及其内容
	 */
	public static void deleteAllFilesOfDir(File path) {
		if (!path.exists())
			return;
		if (path.isFile()) {
			path.delete();
			return;
		}
		// Children are deleted first because File.delete removes a directory only when it is
		// empty.
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i]);
		}
		path.delete();
	}

	public static String getProfilePath(Context context) {
		// Profiles live in the app's private cache directory, which the system may clear when
		// storage runs low.
		return context.getCacheDir().getAbsolutePath();
	}

}
