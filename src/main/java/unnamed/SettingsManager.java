/*
 * Keeps the settings as one in-memory text of name=value lines, loaded from record 1 of the Main
 * record store on the first getInstance call. Its typed getters and setters all go through
 * getValueOfProp and setValueOfProp. Setters change only that text, which reaches storage through
 * saveSettings; setDirOnExit calls saveSettings itself. Record 2 holds a debug history read once
 * at construction. A separate Images store keeps raw ARGB pixel records that are looked up by an
 * id string.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SettingsManager {
	/**
	 * Record 1 of this store holds the settings text and record 2 the debug history, the layout
	 * initRms sets up.
	 */
	private String storeName = "Main";

	private String imageStoreName = "Images";

	/**
	 * Every property is a line "name=value" ending in "\n"; getValueOfProp and setValueOfProp find
	 * the end of a value by searching for that newline.
	 */
	private String settingsText;

	private StringBuffer debugHistory;

	public static int defaultDebugLevel = 3; // debug

	private static SettingsManager instance = null;

	/**
	 * initRms runs first so that records 1 and 2 exist when readSettings and loadDebugHistory
	 * fetch them.
	 */
	private SettingsManager() {
		Logger.logInfo("SettingsManager.constructor();");
		initRms();

		settingsText = readSettings();
		 debugHistory = loadDebugHistory();
	}

	public static SettingsManager getInstance() {
		Logger.logInfo("SettingsManager.getInstance();");
		if (null == instance) {
			instance = new SettingsManager();
		}
		return instance;
	}

	/**
	 * Booleans are stored as the literal "true" or "false"; the getters compare against "true", so
	 * a missing line or any other text reads as false.
	 */
	public void setRemDirOnExit(boolean rde) {
		Logger.logInfo("SettingsManager.setRemDirOnExit(" + rde + ");");
		
		
		setValueOfProp("remDirOnExit", (rde ? "true" : "false"));
	}

	public void setRemCursorPos(boolean rcp) {
		Logger.logInfo("SettingsManager.setRemCursorPos(" + rcp + ");");
		setValueOfProp("remCursorPos", (rcp ? "true" : "false"));
	}

	public void setRemDirContent(boolean rdc) {
		Logger.logInfo("SettingsManager.setRemDirContent(" + rdc + ");");
		setValueOfProp("remDirContent", (rdc ? "true" : "false"));
	}

	public void setIncFileNames(boolean ifn) {
		Logger.logInfo("SettingsManager.setIncFileNames(" + ifn + ");");
		setValueOfProp("incFileNames", (ifn ? "true" : "false"));
	}

	public boolean getRemDirOnExit() {
		Logger.logInfo("SettingsManager.getRemDirOnExit();");
		
		Logger.logDebug("getRemDirOnExit: " + "true".equals(getValueOfProp("remDirOnExit")));
		return "true".equals(getValueOfProp("remDirOnExit"));
	}

	public boolean getRemCursorPos() {
		Logger.logInfo("SettingsManager.getRemCursorPos();");
		return "true".equals(getValueOfProp("remCursorPos"));
	}

	public boolean getRemDirContent() {
		Logger.logInfo("SettingsManager.getRemDirContent();");
		return "true".equals(getValueOfProp("remDirContent"));
	}

	public boolean getIncFileNames() {
		Logger.logInfo("SettingsManager.getIncFileNames();");
		return "true".equals(getValueOfProp("incFileNames"));
	}

	/**
	 * Unlike the other setters, this persists the whole settings text at once, so any earlier
	 * unsaved changes are written along with it.
	 */
	public void setDirOnExit(String dir) {
		Logger.logInfo("SettingsManager.setSafeDirOnExit(" + dir + ");");
		setValueOfProp("dirOnExit", dir);
		Logger.logDebug("setDirOnExit = "+ dir);
		saveSettings();
	}

	public String getDirOnExit() {
		Logger.logInfo("SettingsManager.getDirOnExit();");
		
		Logger.logDebug("getDirOnExit: " + getValueOfProp("dirOnExit"));
		return getValueOfProp("dirOnExit");
	}

	/**
	 * The directory path itself is the property name, sharing one namespace with fixed keys such
	 * as login.
	 */
	public void setDirContent(String dir, String content) {
		Logger.logInfo("SettingsManager.setDirContent(" + dir + ", " + content + ");");
		setValueOfProp(dir, content);
	}

	public String getDirContent(String dir) {
		Logger.logInfo("SettingsManager.getDirContent(" + dir + ");");
		return getValueOfProp(dir);
	}

	public void setLogin(String _login) {
		Logger.logInfo("SettingsManager.setLogin(" + _login + ");");
		setValueOfProp("login", _login);
	}

	public void setPass(String _pass) {
		Logger.logInfo("SettingsManager.setPass(***);");
		setValueOfProp("pass", _pass);
	}

	public String getLogin() {
		Logger.logInfo("SettingsManager.getLogin();");
		return getValueOfProp("login");
	}

	public String getPass() {
		Logger.logInfo("SettingsManager.getPass();");
		return getValueOfProp("pass");
	}

	public void setDebugToRMS(boolean dbgTo) {
		Logger.logInfo("SettingsManager.setDebugToRMS(" + dbgTo + ");");
		setValueOfProp("debugToRMS", (dbgTo ? "true" : "false"));
	}

	public void setDebugToFile(boolean dbgTo) {
		Logger.logInfo("SettingsManager.setDebugToFile(" + dbgTo + ");");
		setValueOfProp("debugToFile", (dbgTo ? "true" : "false"));
	}

	public void setDebugToServer(boolean dbgTo) {
		Logger.logInfo("SettingsManager.setDebugToServer(" + dbgTo + ");");
		setValueOfProp("debugToServer", (dbgTo ? "true" : "false"));
	}

	public boolean getDebugToRMS() {
		Logger.logInfo("SettingsManager.getDebugToRMS();");
		return "true".equals(getValueOfProp("debugToRMS"));
	}

	public boolean getDebugToFile() {
		Logger.logInfo("SettingsManager.getDebugToFile();");
		return "true".equals(getValueOfProp("debugToFile"));
	}

	public boolean getDebugToServer() {
		Logger.logInfo("SettingsManager.getDebugToServer();");
		return "true".equals(getValueOfProp("debugToServer"));
	}

	public void setDebugLevel(int dbgLvl) {
		Logger.logInfo("SettingsManager.setDebugLevel(" + dbgLvl + ");");
		setValueOfProp("debugLevel", dbgLvl + "");
	}

	/**
	 * Falls back to defaultDebugLevel when the key is absent; a stored value that is not a decimal
	 * integer makes Integer.parseInt throw NumberFormatException.
	 */
	public int getDebugLevel() {
		Logger.logInfo("SettingsManager.getDebugLevel();");
		int debugLevel = SettingsManager.defaultDebugLevel;
		
		String s = getValueOfProp("debugLevel");
		if (s != null) {
			debugLevel = Integer.parseInt(s);
		}
		return debugLevel;
	}

	public void setCurFileIndex(int i) {
		Logger.logInfo("SettingsManager.setCurFileIndex(" + i + ");");
		setValueOfProp("curFileIndex", i + "");
	}

	public int getCurFileIndex() {
		Logger.logInfo("SettingsManager.getCurFileIndex();");
		int i = 0;
		String s = getValueOfProp("curFileIndex");
		if (s != null) {
			i = Integer.parseInt(s);
		}
		return i;
	}

	/**
	 * Returns the buffer built at construction, not a copy, so Logger and any other caller share
	 * one object.
	 */
	public StringBuffer getDebugHistory() {
		Logger.logInfo("SettingsManager.getDebugHistory();");
		return debugHistory;
	}

	public String getUploads() {
		Logger.logInfo("SettingsManager.getUploads();");
		return getValueOfProp("uploads");
	}

	/**
	 * Entries are kept in one string, each followed by ";", e.g. adding "b" to "a;" gives "a;b;";
	 * a missing key starts from the empty list.
	 */
	public void addUpload(String abcPath) {
		Logger.logInfo("SettingsManager.addUpload(" + abcPath + ");");
		String uploads = getValueOfProp("uploads");
		if (uploads == null)
			uploads = "";
		setValueOfProp("uploads", uploads + abcPath + ";");
	}

	/**
	 * Cuts out the entry found by indexOf together with its trailing ";", e.g. removing "x/b" from
	 * "x/a;x/b;" gives uploadIndex 4, end 8, start 4 and the result "x/a;".
	 */
	public void removeUpload(String abcPath) {
		Logger.logInfo("SettingsManager.removeUpload(" + abcPath + ");");
		String uploads = getUploads();
		 int uploadIndex = uploads.indexOf(abcPath);
		 int end = uploadIndex + abcPath.length() + 1;
		
		 // Searching back for the previous ";" gives the entry's start; for the first entry
		 // lastIndexOf returns -1, so start becomes 0.
		 int start = uploads.lastIndexOf(';', uploadIndex) + 1;
		setValueOfProp("uploads", uploads.substring(0, start) + uploads.substring(end));
	}

	public void setUploads(Vector uploads) {
		Logger.logInfo("SettingsManager.setUploads(" + uploads.toString() + ");");
		 String newUploadsStr = "";
		for (int i = 0; i < uploads.size(); i++) {
			newUploadsStr = newUploadsStr + uploads.elementAt(i) + ";";
		}
		setValueOfProp("uploads", newUploadsStr);
	}

	public String getUploaded() {
		Logger.logInfo("SettingsManager.getUploads();");
		return getValueOfProp("uploaded");
	}

	public void addUploaded(String abcPath) {
		Logger.logInfo("SettingsManager.addUpload(" + abcPath + ");");
		String uploaded = getValueOfProp("uploaded");
		if (uploaded == null)
			uploaded = "";
		setValueOfProp("uploaded", uploaded + abcPath + ";");
	}

	public void removeUploaded(String abcPath) {
		Logger.logInfo("SettingsManager.removeUpload(" + abcPath + ");");
		String uploaded = getUploaded();
		 int uploadIndex = uploaded.indexOf(abcPath);
		 int end = uploadIndex + abcPath.length() + 1;
		
		 int start = uploaded.lastIndexOf(';', uploadIndex) + 1;
		setValueOfProp("uploaded", uploaded.substring(0, start) + uploaded.substring(end));
	}

	/**
	 * Replaces the text between "=" and the next newline of an existing line, or else appends a
	 * new line; e.g. setting b to 5 in "a=1\nb=2\n" gives start 6 and "a=1\nb=5\n".
	 */
	public void setValueOfProp(String propName, String value) {
		Logger.logInfo("SettingsManager.setValueOfProp(" + propName + ", " + ("pass".equals(propName) ? "***" : value) + ");");
		 // Prefixing "\n" lets the first line match and requires a whole name before "=", so "b"
		 // never matches "ab="; the extra character also shifts the index so it points at the
		 // name's start in settingsText itself.
		 int propIndex = ("\n" + settingsText).indexOf("\n" + propName + "=");
		int start;
		if (propIndex != -1) {
			start = settingsText.indexOf("=", propIndex) + 1;
			settingsText = settingsText.substring(0, start) + value
					+ settingsText.substring(settingsText.indexOf("\n", start));
		} else {
			settingsText = settingsText + propName + "=" + value + "\n";
		}
	}

	/**
	 * Returns null when no line has this name; e.g. for "a=1\nb=2\n" and b, the "=" is at 5 and
	 * the next newline at 7, so the value is "2".
	 */
	public String getValueOfProp(String propName) {
		Logger.logInfo("SettingsManager.getValueOfProp(" + propName + ");");
		String s = null;
		int propNameStart = ("\n" + settingsText).indexOf("\n" + propName + "=");
		int propValueStart;
		if (propNameStart != -1) {
			propValueStart = settingsText.indexOf("=", propNameStart);
			s = settingsText.substring((propValueStart + 1),  settingsText.indexOf("\n", propValueStart));
		}
		return s;
	}

	public void saveSettings() {
		Logger.logInfo("SettingsManager.saveSettings();");
		writeSettings(settingsText);
	}

	/**
	 * Writes nothing when text is null or empty; otherwise it writes a series of writeUTF chunks,
	 * e.g. 45000 characters become chunks of 20000, 20000 and 5000, which readSettings joins back
	 * together.
	 */
	private void writeSettings(String text) {
		Logger.logInfo("SettingsManager.saveSettings(String);");
		RecordStore myStore = null;
		try {
			myStore = RecordStore.openRecordStore(storeName, true);
			 ByteArrayOutputStream baos = null;
			 DataOutputStream dos = null;
			if (text != null && text.length() > 0) {
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				//--- writeUTF takes at most 65535 bytes: 20000 chars of up to 3 bytes each a piece
				for (int i = 0; i < text.length(); i += 20000) {
					dos.writeUTF(text.substring(i, Math.min(text.length(), i + 20000)));
				}
				// addRecord is used only on an empty store, where it creates ID 1; otherwise
				// record 1 is overwritten in place.
				if (myStore.getNumRecords() == 0) {
					myStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
				} else {
					myStore.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length); // Settings
																							// store
																							// to
																							// record
																							// with
																							// ID =
																							// 1
				}
			}
			// The store is closed on both the normal and the exception path, and every exception
			// is swallowed, so callers get no signal of failure.
			try {
				myStore.closeRecordStore();
			} catch (Exception loss) {
			}
		} catch (Exception loss) {
			try {
				myStore.closeRecordStore();
			} catch (Exception ass) {
			}
		}
	}

	/**
	 * Joins writeUTF chunks until the record's bytes run out; an empty store yields "", and on an
	 * exception the text read so far is returned.
	 */
	private String readSettings() {
		Logger.logInfo("SettingsManager.loadSettings();");
		RecordStore myStore = null;
		String settings = "";
		try {
			myStore = RecordStore.openRecordStore(storeName, true);
			if (myStore.getNumRecords() > 0) {
				byte[] bytes = myStore.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				DataInputStream dis = new DataInputStream(bais);
				while (dis.available() > 0) {
					settings += dis.readUTF();
				}
			}
			try {
				myStore.closeRecordStore();
			} catch (Exception loss) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				myStore.closeRecordStore();
			} catch (Exception ass) {
			}
		}
		return settings;
	}

	/**
	 * Reads a single writeUTF string from record 2; if only record 1 exists, getRecord(2) throws,
	 * the error is logged and the buffer stays empty.
	 */
	private StringBuffer loadDebugHistory() {
		Logger.logInfo("SettingsManager.loadDebugHistory();");
		RecordStore myStore = null;
		StringBuffer buffer = new StringBuffer();
		try {
			myStore = RecordStore.openRecordStore(storeName, true);
			if (myStore.getNumRecords() > 0) {
				byte[] bytes = myStore.getRecord(2);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				DataInputStream dis = new DataInputStream(bais);
				buffer.append(dis.readUTF());
			}
			try {
				myStore.closeRecordStore();
			} catch (Exception loss) {
			}
		} catch (Exception e) {
			Logger.logError(" #-SettingsManager_loadDebugHistoryExc");
			Logger.logError(e.toString());
			try {
				myStore.closeRecordStore();
			} catch (Exception ass) {
			}
		}
		return buffer;
	}

	/*
	 * Creates the missing settings and debug history records with their defaults.
	 */
	private void initRms() {
		Logger.logInfo("SettingsManager.initRMS();");
		int REC_ID_SETTINGS = 1;
		int REC_ID_DEBUG = 2;
		RecordStore myStore = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;

		try {
			myStore = RecordStore.openRecordStore(storeName, true);
			int numRecords = myStore.getNumRecords();
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			String settings = "";
			// Starts at the first missing ID: an empty store gets records 1 and 2, a store with
			// one record gets only record 2, and a full store is left alone.
			for (int recId = numRecords + 1; recId <= 2; recId++) {
				// A one-byte placeholder creates the record ID first, and setRecord then replaces
				// it with the real content.
				myStore.addRecord(new byte[1], 0, 1);
				if (recId == REC_ID_SETTINGS) {
					 baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					settings += "remDirOnExit=true" + "\n";
					settings += "remCursorPos=true" + "\n";
					settings += "remDirContent=false" + "\n";
					dos.writeUTF(settings);
					myStore.setRecord(REC_ID_SETTINGS, baos.toByteArray(), 0, baos.toByteArray().length);

				} else if (recId == REC_ID_DEBUG) {
					 baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					// An empty writeUTF still writes its two length bytes, which loadDebugHistory
					// reads back as an empty history.
					dos.writeUTF("");
					myStore.setRecord(REC_ID_DEBUG, baos.toByteArray(), 0, baos.toByteArray().length);

				}
			}
			try {
				baos.close();
				dos.close();
			} catch (Exception ass) {
			}
			try {
				myStore.closeRecordStore();
			} catch (Exception ass) {
			}
		} catch (Exception e) {
			try {
				myStore.closeRecordStore();
			} catch (Exception ass) {
			}
		}

	}

	/**
	 * Record layout: UTF id, int width, int height, long save time, int pixel count, then one int
	 * per ARGB pixel; e.g. a 10×10 image with id "a" takes 3 + 20 + 400 = 423 bytes. Null
	 * arguments return at once.
	 */
	public void saveImageToRms(String imageId, Image image) {
		Logger.logInfo("SettingsManager.saveImageToRMS(" + imageId + ", Image);");
		RecordStore storage = null;
		if (imageId == null || image == null)
			return;
		int height = image.getHeight();
		int width = image.getWidth();
		int[] bytes = new int[width * height];
		try {
			// With scanlength equal to width, getRGB fills the array row by row, so pixel (x, y)
			// lands at index y * width + x.
			image.getRGB(bytes, 0, width, 0, 0, width, height);
			storage = RecordStore.openRecordStore(imageStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(imageId);
			dos.writeInt(width);
			dos.writeInt(height);
			dos.writeLong(System.currentTimeMillis());
			dos.writeInt(bytes.length);
			for (int i = 0; i < bytes.length; i++) {
				dos.writeInt(bytes[i]);
			}
			dos.flush();
			dos.close();
			byte[] data = baos.toByteArray();
			// Always appends, so saving the same id twice leaves two records carrying that id.
			storage.addRecord(data, 0, data.length);
		} catch (Exception e) {

		} finally {
			try {
				if (storage != null)
					storage.closeRecordStore();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Compares each record's leading UTF id with imgId and, on a match, reads the fields in the
	 * order saveImageToRms wrote them; the result stays null if no record matches.
	 */
	public Image loadImageFromRms(String imgId) {
		Logger.logInfo("SettingsManager.loadImageFromRMS(" + imgId + ");");
		RecordStore storage = null;
		Image ret = null;
		try {
			storage = RecordStore.openRecordStore(imageStoreName, true);
			RecordEnumeration re = storage.enumerateRecords(null, null, false);
			int rc = re.numRecords();
			for (int i = 0; i < rc; i++) {
				byte[] data = storage.getRecord(re.nextRecordId());
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				String id = dis.readUTF();
				if (id.equals(imgId)) {
					int width = dis.readInt();
					int height = dis.readInt();
					dis.readLong(); // timestamp, not used here
					int bytesCount = dis.readInt();
					// The array size comes from width × height, while bytesCount sets how many
					// ints are read; saveImageToRms writes the two as equal.
					int[] bytes = new int[width * height];
					for (i = 0; i < bytesCount; i++) {
						bytes[i] = dis.readInt();
					}
					ret = Image.createRGBImage(bytes, width, height, false);
					dis.close();
					bais.close();
				}
			}
			return ret;
		} catch (InvalidRecordIDException ex) {
			return ret;
		} catch (Exception ex) {
			return ret;
		} finally {
			try {
				if (storage != null)
					storage.closeRecordStore();
			} catch (Exception ex) {
			}
		}
	}
}
