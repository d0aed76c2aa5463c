/*
 * Static helpers for the app's file handling: saving and loading JPEG bitmaps, existence checks,
 * recursive delete, and whole-file copy, read and write. saveBitmapJpg and getBitmapJpg use the
 * same choice of location. They use a fixed folder under the external storage root when that
 * storage is mounted writable, and otherwise the app's private "images" directory, so a bitmap
 * saved in one storage state is only found again in the same state. The byte helpers build on each
 * other: copyFile reads through streamToByteArray, and the byte-array writeToFile feeds the stream
 * version. Failures are logged through Tool and reported as false, null or nothing rather than
 * thrown.
 */
package com.sellatia.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoTools {
	
	/**
	 * True only for MEDIA_MOUNTED; a read-only mount counts as not writable, which sends both
	 * bitmap helpers to private storage.
	 */
	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Accepts a read-only mount as well as a writable one.
	 */
	public static boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Writes the bitmap as JPEG to filenameNoExt plus ".jpg", replacing any existing file. It
	 * returns false when the stream can't be opened or when flush or close throws, and any other
	 * exception is logged and also gives false.
	 */
	public static boolean saveBitmapJpg(Bitmap bitmap, String filenameNoExt, Context context) {
		String savePath = "";
		try {
			File f = null;
			if(isExternalStorageWritable()) {
				// Check if save directory exists
		        savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+
		        		"DailyGazetteReader"+"/"+"images";
		        File fi = new File(savePath);
		        if(!fi.isDirectory())
		        	fi.mkdirs();

				savePath += "/"+filenameNoExt+".jpg";
				f = new File(savePath);
			}
			else {
				File dir = context.getDir("images", Context.MODE_PRIVATE);
				if(!dir.isDirectory())
		        	dir.mkdirs();
				
				savePath = dir.getAbsolutePath()+"/"+filenameNoExt+".jpg";
				f = new File(dir, filenameNoExt+".jpg");
			}
			
			
			// The old file is deleted first because the stream below opens in append mode; without
			// the delete the new image bytes would follow the old ones.
			if(f.exists())
				f.delete();
			
			OutputStream fOut = null;
			try {
				fOut = new BufferedOutputStream(new FileOutputStream(savePath, true));
			}
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		    try {
				// Quality 50 on the 0 to 100 JPEG scale; the stream is closed here on success and
				// again in the catch on failure.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			    fOut.flush();
			    fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				try {fOut.close();} catch (Exception ce) {Tool.log_exception(ce);}
				return false;
			}
		    
		    File t = new File(savePath);
		    // ownerOnly is false, so the file becomes readable by every user, not only the app.
		    t.setReadable(true,false);
		    
		    return true;
		} catch (Exception e) {
			Tool.log_exception("saveBitmap() on external storage", e);
			return false;
		}
	}
	
	/**
	 * Returns null when the file is missing or can't be decoded. Like saveBitmapJpg, it uses
	 * external storage only when it is writable, else the app's private "images" directory.
	 */
	public static Bitmap getBitmapJpg(String filenameNoExt, Context context) {
		String savePath = "";
		Bitmap thumbnail = null;
		
		// Built on every call but used only in the external-storage branch.
		savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+
        		"DailyGazetteReader"+"/"+"images";
		
		if(isExternalStorageWritable()) {
			try {
				String filepath = savePath+"/"+filenameNoExt+".jpg";
				// decodeFile returns null rather than throwing for a missing or undecodable file,
				// so that case leaves thumbnail null without reaching the catch.
				thumbnail = BitmapFactory.decodeFile(filepath);
			}
			catch (Exception e) {
				Tool.log_exception("getBitmap() on external storage", e);
			}
		} else {
			try { 
			    File dir = context.getDir("images", Context.MODE_PRIVATE);
			    File filePath = new File(dir,filenameNoExt+".jpg"); 
			    
			    // A missing private file throws FileNotFoundException here, which the catch logs,
			    // leaving thumbnail null.
			    FileInputStream fi = new FileInputStream(filePath); 
			    thumbnail = BitmapFactory.decodeStream(fi);
			    fi.close();
			} catch (Exception e) { 
			    Tool.log_exception("getThumbnail() on internal storage",e.getMessage()); 
			} 
		}
		
		return thumbnail;
	}
	
	/**
	 * True only for a regular file; a directory with the same name counts as absent.
	 */
	public static boolean isBitmapJpgExists(String filenameNoExt, String parentFolder) {
		File file = new File(parentFolder+"/"+filenameNoExt+".jpg");
		return file.exists() && !file.isDirectory();
	}
	
	public static boolean isFileExists(String filename) {
		File file = new File(filename);
		return file.exists() && !file.isDirectory();
	}
	
	public static boolean isDirectoryExists(String folderPath) {
		File file = new File(folderPath);
		return file.exists() && file.isDirectory();
	}
	
	/**
	 * Returns the last path segment without its extension, e.g. "a/b/photo.v2.jpg" gives
	 * "photo.v2" because the last dot wins. A path with no "/" gives "", and a null path throws
	 * inside the try and also gives "".
	 */
	public static String getFilenameOfUrl(String path) {
		String filename = "";
		try {
		    if (path.contains("/"))
		        filename = path.substring(path.lastIndexOf('/') + 1, path.length());
		    
		    if (filename.contains("."))
		    	filename = filename.substring(0, filename.lastIndexOf('.'));
		} catch (Exception e) {
			
		}
	    return filename;
	}
	
	/**
	 * Deletes depth-first so every child goes before its directory, since File.delete fails on a
	 * non-empty directory. Returns false if the path does not exist, at the first child that can't
	 * be deleted (leaving later children in place), or on an exception.
	 */
	public static boolean deltree(String path) {
		boolean ret = false;
		try {
		    File file = new File(path);
		    if (file.exists()) {
		        if (file.isDirectory()) {
		            // list() returns null on an I/O error; then no children are visited and the
		            // delete below decides the result.
		            String[] children = file.list();
		            if (null != children) {
			            for (int i = 0; i < children.length; i++) {
			                boolean success = deltree(new File(file, children[i]).getPath());
			                if (!success) {
			                    return ret;
			                }
			            }
		            }
		        }
	
		        ret = file.delete();
		    }
		} catch(Exception e) {
			Tool.log_exception(e);
		}
	
		return ret;
	}
	
	/**
	 * Returns null for a null stream or a read error. The caller keeps ownership of inputStream,
	 * which is not closed here.
	 */
	public static byte[] streamToByteArray(InputStream inputStream) {
		byte[] ret = null;
		if(inputStream!=null) {
			ByteArrayOutputStream byteArrayOutputStream = null;
			try {
				byte[] temp = new byte[1024];
				int readSize;
				byteArrayOutputStream = new ByteArrayOutputStream();
				try {
					// read returns -1 at end of stream, which ends the loop; a 0-byte read writes
					// nothing and loops again.
					while ((readSize = inputStream.read(temp, 0, temp.length)) >= 0) {
						byteArrayOutputStream.write(temp, 0, readSize);
					}
				} catch (IOException e) {
					// A read error gives null rather than the bytes read before it.
					Tool.log_exception(e);
					return null;
				}
				ret = byteArrayOutputStream.toByteArray();
			}catch (Exception e) {
				Tool.log_exception(e);
			}finally{
				if(byteArrayOutputStream!=null){
					try {byteArrayOutputStream.close();} catch (IOException e) { Tool.log_exception(e); }
				}
			}
		}
		return ret;
	}
	
	/**
	 * Copies a file, replacing the destination if it already exists.
	*/
	public static boolean copyFile(String fromFilename, String toFilename) {
		boolean blnRet = false;
		
		// Any existing destination is deleted, and missing parent folders are created, before the
		// source is opened so the FileOutputStream below can be created.
		File localFile = new File(toFilename);
		if(localFile.exists())
			localFile.delete();
		
		if(localFile.getParentFile()!=null) {
			if(!localFile.getParentFile().exists())
				localFile.getParentFile().mkdirs();
		}
		
		FileInputStream assetIs = null;
		FileOutputStream localFos = null;
		try {
			assetIs = new FileInputStream(fromFilename);
			byte[] data = streamToByteArray(assetIs);
			// null means streamToByteArray hit a read error; then nothing is written and the
			// result stays false.
			if(data!=null) {
				localFos = new FileOutputStream(toFilename);
				localFos.write(data);
				
				blnRet = true;
			}
		} catch (Exception e) {
			Tool.log_exception(e);
		}
	    finally
		{
	    	if(assetIs!=null)
				try {assetIs.close();} catch (Exception e) {Tool.log_exception(e);}
			
			if(localFos!=null)
				try {localFos.close();} catch (Exception e) {Tool.log_exception(e);}
		}
		
		return blnRet;
	}

	/**
	 * Copies inputStream to filename in 1024-byte chunks, creating parent folders first. The input
	 * stream is left open for the caller, and errors are only logged, so the caller can't tell
	 * whether the file is complete.
	 */
	public static void writeToFile(String filename, InputStream inputStream) {
		File localFile = new File(filename);
		if(localFile.getParentFile()!=null) {
			File parentDir = localFile.getParentFile();
			if(!parentDir.exists()) {
				parentDir.mkdirs();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);
			int buffSize = 1024;
			byte[] buffer = new byte[buffSize];
			// buffSize doubles as the byte count of each read; starting at 1024 makes the loop run
			// at least once, and a result of 0 or -1 ends it.
			while(buffSize>0) {
				buffSize = inputStream.read(buffer, 0, buffSize);
				if(buffSize>0)
					fos.write(buffer, 0, buffSize);
			}
		} catch (Exception e) {
			Tool.log_exception(e);
		} finally {
			if(fos!=null)
				try {fos.close();} catch (Exception e) {Tool.log_exception(e);}
		}
	}
	
	/**
	 * Wraps the array in a stream so the stream overload does the folder creation and writing; a
	 * null array throws in the constructor and is only logged.
	 */
	public static void writeToFile(String filename, byte[] bytesArray) {
		ByteArrayInputStream iStream = null;
		try {
			iStream = new ByteArrayInputStream(bytesArray);
			writeToFile(filename, iStream);
		} catch (Exception e) {
			Tool.log_exception(e);
		} finally {
			if(iStream!=null)
				try {iStream.close();} catch (Exception e) {Tool.log_exception(e);}
		}
	}
	
	/**
	 * Reads the whole file into memory and returns its bytes, or null if it can't be opened or
	 * read; the loop ends on a read of 0 or -1, as in writeToFile.
	 */
	public static byte[] openFile(String filename) {
		byte[] bFile = null;
		
		FileInputStream fileInputStream = null;
        ByteArrayOutputStream bos = null;
		try {
			fileInputStream=new FileInputStream(filename);
            bos = new ByteArrayOutputStream();
            
            int byteSize = 1024;
            byte[] buffer = new byte[byteSize];
            while(byteSize>0) {
            	byteSize = fileInputStream.read(buffer, 0, byteSize);
            	if(byteSize>0)
            		bos.write(buffer, 0, byteSize);
            }
            bos.flush();

            bFile=bos.toByteArray();
		} catch (Exception e) {
			Tool.log_exception(e);
		} finally {
			if(bos!=null)
				try {bos.close();} catch (Exception e) {Tool.log_exception(e);}
			if(fileInputStream!=null)
				try {fileInputStream.close();} catch (Exception e) {Tool.log_exception(e);}
		}

	    return bFile;
	}
}
