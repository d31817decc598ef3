/*
 * Static helpers that read and write files on external storage: JPEG bitmaps, raw stream copies
 * and flat JSON maps, plus existence, delete and size checks. Every method returns early on a null
 * path. Otherwise it prefixes storageRoot and "/" unless the path already starts with storageRoot,
 * so callers may pass paths relative to the storage root. Writers create missing parent
 * directories. saveBitmap and save delete an existing file first, while saveJson overwrites it
 * through a non-appending stream. Exceptions are printed, not thrown, so callers learn of failure
 * only from return values or file state.
 */
package jp.torlezo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * <b>ファイル書き込み処理</b><br>
 * <b>ファイル読み込み処理</b><br>
 */
public class FileHelper {

	// TAG取得用クラス名
	private static String className = FileHelper.class.getName();

	/** ストレージパス(SDCARD直下)*/
	public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

	/**
	 * 引数のローカルストレージ内の保存先path(1)に渡された画像(2)をjpgファイルとして保存する。<br>
	 * @param path
	 * @param bitmap
	 */
	public static void saveBitmap(String path,Bitmap bitmap){
		// ログ文字列は生成のみで、DebugLog.log()には渡さない
		String message= "saveBitmap("+path+", "+bitmap+")";
		DebugLog.log();
		if(path==null)return;

		// Example: "img/a.jpg" becomes storageRoot + "/img/a.jpg". The test is a plain string
		// prefix match, not a directory check.
		if(!path.startsWith(storageRoot))path=storageRoot+"/"+path;

		// 上書きのためのファイル削除
		File f = new File(path);
		if(!f.getParentFile().exists()){
			f.getParentFile().mkdirs();
		}
		if(f.exists()){
			f.delete();
		}

		//保存処理開始
		FileOutputStream fos= null;
		try {
			fos = new FileOutputStream(path);
			// JPEG quality is 50 on Android's 0–100 scale, trading image fidelity for a smaller
			// file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 引数のSDカード内の保存先path(1)に、オープン済みInputStream(2)の内容を書き込んだ新規ファイルを作成する。
	 *
	 * @param path
	 * @param is
	 */
	public static void save(String path,InputStream is){
		String message= "save("+path+", "+is+")";
		DebugLog.log();
		if(path==null)return;

		String fileName= path;
		if(!path.startsWith(storageRoot))fileName= storageRoot+"/"+fileName;

		//ファイル書き込み処理
		File f = new File(fileName);
		if(!f.getParentFile().exists()){
			f.getParentFile().mkdirs();
		}
		if(f.exists()){
			f.delete();
		}
		// Runs whenever the delete above succeeded. A failed createNewFile is only printed, and
		// the FileOutputStream below still tries to create the file.
		if(!f.exists()){
			try {
				f.createNewFile();
				String fileMessage= "file["+f+"] createNewFile()";
				DebugLog.log();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//ファイル書き込み処理実行
		OutputStream os= null;
		try {
			os= new BufferedOutputStream(new FileOutputStream(f,false));

			// Copies in 1024-byte chunks until read returns -1. The caller's InputStream is left
			// open, so the caller must close it.
			byte[] b= new byte[1024];
			int len;
			while(true){
				len= is.read(b);
				if(len<0)break;
				os.write(b,0,len);
			}

			os.close();

		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy leaves no partial file behind.
			try {
				if (os != null) os.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			f.delete();
		}

	}

	/**
	 * 引数のローカルストレージ内の保存先path(1)とHashタイプのデータ(2)を元にJsonタイプのファイルとして保存する。<br>
	 * @param path
	 * @param data
	 */
	public static void saveJson(String path,Hashtable data){
		String message= "saveJson("+path+", "+data+")";
		DebugLog.log();
		if(path==null)return;

		if(!path.startsWith(storageRoot)){
			path=storageRoot+"/"+path;
		}
		// A null or empty map writes nothing and leaves any existing file unchanged.
		if(data==null||data.size()<=0)return;

		//保存処理開始
		File f = new File(path);
		if(!f.getParentFile().exists()){
			f.getParentFile().mkdirs();
			String dirMessage= "dir["+f.getParentFile()+"] mkdir()";
			DebugLog.log();
		}

		if(!f.exists()){
			try {
				f.createNewFile();
				String fileMessage= "file["+f+"] createNewFile()";
				DebugLog.log();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		OutputStream os= null;
		try {
			JSONObject json= new JSONObject();
			Iterator ite= data.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry e= (Map.Entry)ite.next();
				// Keys are cast to String, so a non-String key throws into the catch below. In
				// that case the file may already exist, created empty above.
				json.put((String)e.getKey(), e.getValue());
			}
			os= new BufferedOutputStream(new FileOutputStream(f,false));
			// getBytes uses the platform default charset, while loadJson decodes the file as
			// UTF-8.
			os.write(json.toString().getBytes());
			os.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定ファイルの存在を確認する。<br>
	 * @param path
	 * @return
	 */
	public static boolean exist(String path){
		String message= "exist("+path+")";
		DebugLog.log();
		if(path==null)return false;

		if(!path.startsWith(storageRoot))path=storageRoot+"/"+path;

		File f = new File(path);
		return f.exists();
	}

	/**
	 * 指定ファイルを削除する。<br>
	 * @param path
	 * @return
	 */
	public static boolean delete(String path){
		String message= "delete("+path+")";
		DebugLog.log();
		if(path==null)return false;

		boolean delete= false;

		if(!path.startsWith(storageRoot))path=storageRoot+"/"+path;

		File f = new File(path);
		// A missing file counts as success, so true means the file is absent afterwards. False
		// comes only from a failed File.delete.
		if(!f.exists())return true;

		delete= f.delete();
		return delete;
	}

	/**
	 * 指定ファイルのサイズを取得する。<br>
	 * @param path
	 * @return
	 */
	public static long size(String path){
		String message= "size("+path+")";
		DebugLog.log();
		if(path==null)return 0;

		long size= 0;

		if(!path.startsWith(storageRoot))path=storageRoot+"/"+path;

		File f = new File(path);
		// Returns 0 both for a missing file and for an empty one.
		if(!f.exists())return 0;

		size= f.length();
		return size;
	}

	/**
	 * 指定されたLocalStrageのファイルをJSONデータとしてロードし、Hashテーブルデータとして返す。<br>
	 * Hashテーブルの各Keyはjsonオブジェクトのkeyが、各ValueにはJSONValueをString変換したものが格納される。<br>
	 * @param path
	 * @return
	 */
	public static Hashtable loadJson(String path){
		String message= "loadJson("+path+")";
		DebugLog.log();
		if(path==null)return null;

		Hashtable ret= null;

		if(!path.startsWith(storageRoot))path=storageRoot+"/"+path;
		String fileName= path;

		// Null signals a missing file. An existing file that fails to parse yields an empty or
		// partly filled table instead, because the table is created before parsing.
		if(!(new File(fileName).exists()))return null;

		// ファイルを一度StringBufferに変換
		FileInputStream fis = null;
		ret= new Hashtable();
		try {
			fis=new FileInputStream(fileName);
			InputStreamReader in = new InputStreamReader(fis, "UTF-8");
			BufferedReader reader = new BufferedReader(in);

			StringBuffer sb=new StringBuffer();
			// The loop starts with an empty line, so a leading "\n" is appended. JSON parsing
			// treats it as whitespace.
			for(String line = ""; line != null; line = reader.readLine()){
				sb.append(line+"\n");
			}
			reader.close();

			JSONObject json= new JSONObject(sb.toString());
			Iterator ite= json.keys();
			while(ite.hasNext()){
				String key= (String)ite.next();
				// getString turns every value into text, so a stored number 3 comes back as "3"
				// and nested objects come back as JSON strings.
				ret.put(key, json.getString(key));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 指定のパスのBitmapImageを生成して返す。
	 *
	 * @param path String
	 * @return Bitmap
	 */
	public static Bitmap loadBitmap(String path){
		String message= "loadBitmap("+path+")";
		DebugLog.log();
		Bitmap b= null;
		if(path==null){
			String errorMessage= "illigal argument :: path["+path+"]";
			DebugLog.log();
			return b;
		}

		// ストレージ上にファイルがある場合
		if(!path.startsWith(storageRoot))path=storageRoot+"/"+path;

		if(!(new File(path).exists())){
			String errorMessage= "file none :: path["+path+"]";
			DebugLog.log();
			return b;
		}
		// decodeFile returns null when the file exists but is not a decodable image, so callers
		// must check for null in both cases.
		b = BitmapFactory.decodeFile(path);

		return b;
	}
}
