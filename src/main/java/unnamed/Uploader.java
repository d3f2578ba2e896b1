/*
 * Runs HTTP transfers to and from the server on background threads: uploading a media file from
 * the device (fresh or resumed), downloading a file into device storage, fetching the list of
 * uploads and sending debug text. Static starter methods store the file name, path and a mode
 * string in shared static fields and then start a new thread, whose run method reads those fields
 * to choose its work. A resumed upload first asks the server for a byte offset and then streams
 * the file, skipping that many bytes. During a recording, getOutput must be called before
 * closeOutput; together they stream data to the server outside this thread logic.
 */
package unnamed;

import core.Camyoo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Responsible for mediafile uploading to the server.
 */
public class Uploader extends Thread{	
	
	/**
	 * Name sent to the server as title and file name; set by each static starter before its thread
	 * starts.
	 */
	static private String fileName;
	/**
	 * Byte offset returned by the server's reupload reply, from which a resumed upload starts
	 * sending.
	 */
	static private int uploadOffset; 
	static private String fullPath;
	
	/**
	 * One hundredth of the file size, so each step of chunkIndex is one percent of progress; it is
	 * 0 for files under 100 bytes.
	 */
	static private int chunkSize;
	static private int chunkIndex;	
	/**
	 * File stream that executeHttp reads to its end; it is null when the file could not be opened,
	 * which uploadFile checks.
	 */
	static private DataInputStream uploadInput = null;
	/**
	 * Page that receives the parsed upload list when a "list" thread finishes.
	 */
	static private DownloadPage listener;
	static private DataOutputStream downloadStream = null;
	/**
	 * Selects the branch in run: "list", "upload", "download" or "debug".
	 */
	static private String mode;
	static private String debugData;
    /**
     * Connection and stream kept open between getOutput and closeOutput while a recording is
     * streamed.
     */
    static private HttpConnection outputConnection = null;
    static private DataOutputStream outputStream = null;
    static private DataInputStream responseStream = null;
    static private HttpConnection pendingConnection = null;
    static private DataOutputStream requestStream = null;
    static private DataInputStream responseInput = null;
    /**
     * During traffic usage - counts how much bytes I send.
     */
    static private int byteCounter = -1;
	
	/**
	 * Default constructor
	 */
	public Uploader() {
		Logger.logInfo("Uploader.constructor();");
	}

	/**
	 * Getter for 'byteCounter'
	 * @return int
	 */
	static public int getByteCounter() {
		Logger.logInfo("Uploader.getByteCounter();");
		// Returns -1 when no executeHttp transfer is running; otherwise the number of file bytes
		// read so far, skipped ones included.
		return byteCounter;
	}
	
	/**
	 * Starts thread for mediafile uploading.
	 * @param aPath - path to file at device.
	 * @param aName - mediafile name.
	 */	
	static public void startUploadFile(final String aPath, final String aName) {
		Logger.logInfo("Uploader.startUploadFile(" + aPath + ", " + aName +");");
		try {
			// These fields have to be set before start, because the new thread reads them in run.
			mode = "upload";
			fileName = aName;
			fullPath = "file:///" + aPath + aName;
			new Uploader().start();
		} catch (Exception e) {
			Logger.logException("Uploader.uploadFile1 exception: " + e.toString());
		}
	}
	
	/**
	 * Getting list of uploaded files.
	 * @param aList - DownloadPage which user asked for upload list at.
	 */
	static public void getList(DownloadPage aList) {
		Logger.logInfo("Uploader.getList();");
		listener = aList;
		mode = "list";
		new Uploader().start();
	}
	
	/**
	 * Continues an interrupted file upload in a separate thread.
	 * @param aPath - path to file at device.
	 * @param aName - mediafile name.
	 */	
	static public void goOnUploadFile(final String aPath, final String aName) {
		Logger.logInfo("Uploader.goOnUploadFile(" + aPath + ", " + aName +");");
		// Runs the resume on its own thread so that neither network round trip blocks the caller.
		final Thread reUploader = new Thread() {
			
			synchronized public void reupload() throws Exception {
				Logger.logInfo("ReUploader.runIt();");
				HttpConnection connection = null;
				DataOutputStream output = null;
				DataInputStream input = null;
				try {
					Logger.logDebug("start reupload");
					// The server answers this request with the number of bytes it already holds
					// for the file.
					connection = HttpHelper.openConnection("?action=reupload&module=video" +
							"&title=" + HttpHelper.encode(getFileName()) + 
							"&description=media" +
							"&login=" + HttpHelper.encode(SettingsManager.getInstance().getLogin()) +
							"&pass=" + HttpHelper.encode(SettingsManager.getInstance().getPass()) + 
							"&fileName=" + HttpHelper.encode(getFileName()));
					output = HttpHelper.openOutput(connection);
					output.write(0); //dummy byte as request body
					output.flush();
					output.close();
					input = HttpHelper.openInput(connection);
					new ServerReply(input);
					input.close();
					connection.close();
					Logger.logDebug("finish reupload");
					// The reply body is read through the static ServerReply.getData() and must be
					// decimal text; otherwise parseInt throws and nothing is uploaded.
					uploadOffset = Integer.parseInt(new String(ServerReply.getData()));
				} catch (Exception e) {
					Logger.logException("ReUploader.runIt1: something wrong here!");
					throw e;
				}
				try {
					FileConnection uploadConnection = 
						(FileConnection) Connector.open(getFullPath());
					chunkSize = (int) uploadConnection.fileSize() / 100;
					chunkIndex = 0;
					uploadInput = uploadConnection.openDataInputStream();
					uploadConnection.close();
				} catch (Exception e) {
					Logger.logException("ReUploader.runIt2: " +
							e.toString());
					e.printStackTrace();
					uploadInput = null;
				}
				// uploadFile is called directly rather than through start, so the upload runs on
				// this resume thread.
				new Uploader().uploadFile(getUploadOffset());
			}

			public void run() {
				Logger.logInfo("ReUploader.run();");
				try {
					reupload();
				} catch (Exception e) {
					Logger.logException("ReUploader.run: something wrong here!" + e.toString());
				}
			}
			
		};
		try {
			// Set before start because reupload reads them through getFileName and getFullPath.
			fileName = aName;
			fullPath = "file:///" + aPath + aName;
			reUploader.start();			
		} catch (Exception e) {
			Logger.logException("Uploader.goOnMUuploadFile1 exception: " + e.toString());
		}							
	}
	
	/**
	 * @param aPath - path to file at device.
	 * @param aName - mediafile name.
	 */		
	static public void downloadFile(final String aPath, final  String aName) {
		Logger.logInfo("Uploader.downloadFile(" + aPath + ", " + aName +");");
		mode = "download";
		fileName = aName;
		fullPath = "file:///" + aPath + aName;
		Logger.logDebug("Uploader.downloadFile, fullNmae = " + fullPath);
		new Uploader().start();
	}
	
	/**
	 * Thread body.
	 */
	public void run() {
		Logger.logInfo("Uploader.run();");
		
		// Each branch logs its own failures, so an exception never ends the thread with a stack
		// trace going uncaught.
		if (mode.equals("list")) {
			Vector list = null;
			try {
				list = requestList(); 
				listener.updateList(list);
			} catch (Exception e) {
				Logger.logDebug("Uploader.run1: " + e.toString());
				e.printStackTrace();
			}
		} else if (mode.equals("upload")) {
			try {
				FileConnection uploadConnection = 
					(FileConnection) Connector.open(fullPath);
				// The cast applies to fileSize before the division; a 1000-byte file gives
				// chunkSize 10.
				chunkSize = (int) uploadConnection.fileSize() / 100;
				chunkIndex = 0;
				uploadInput = uploadConnection.openDataInputStream();
				// Closing the file connection leaves the already opened stream usable until it is
				// closed.
				uploadConnection.close();
			} catch (Exception e) {
				Logger.logException("Uploader.run2: " +
						e.toString());
				e.printStackTrace();
				uploadInput = null;
			}
			// Upload always starts from byte 0 here; only the resume path passes a nonzero offset.
			uploadFile(0);		
		} else if (mode.equals("download")) {
			try {
				FileConnection downloadConnection = 
					(FileConnection) Connector.open(fullPath);
					// The target file is created if it is missing, so the download can write to a
					// new path.
					if (!downloadConnection.exists()) {
						downloadConnection.create();
					}
			
					downloadStream = downloadConnection.openDataOutputStream();
					downloadConnection.close();
			} catch (Exception e) {
				Logger.logException("Uploader.run4: " +
						e.toString());
				e.printStackTrace();
			}
			try {
				downloadData();
			} catch (Exception e) {
				Logger.logException("Uploader.run6: " +
						e.toString());
				e.printStackTrace();
				// Only the file stream is closed here; the HTTP objects are local to downloadData.
				HttpHelper.closeAll(null, downloadStream, null);
			}		
		} else if (mode.equals("debug")) {
			try {
				uploadDebug();
			} catch (Exception e) {
				Logger.logDebug("Uploader.run7: " + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Getting output stream to send at while recording.
	 * @return DataOutputStream.
	 * @throws Exception.
	 */
	static public DataOutputStream getOutput() throws Exception {
		Logger.logInfo("Uploader.getOutput();");
		Logger.logDebug("159 - getOutput works!");
		try {
			Logger.logDebug("start");
			// The server-side file name is a random non-negative number with a .3gp extension,
			// while fileName is used only as the title.
			outputConnection = HttpHelper.openConnection("?action=receive&module=video" +
					"&title=" + HttpHelper.encode(fileName) +
					"&description=media" +
					"&login=" + HttpHelper.encode(SettingsManager.getInstance().getLogin()) +
					"&pass=" + HttpHelper.encode(SettingsManager.getInstance().getPass()) + 
					"&fileName=" + Math.abs(new Random().nextInt()) + ".3gp");
			// The caller writes the recording into this stream and must later call closeOutput to
			// send it and read the reply.
			outputStream = HttpHelper.openOutput(outputConnection);			
			return outputStream;
		} catch (Exception e) {
			Logger.logException("Uploader.getOutput: something wrong here!");
			throw e;
		}
	}
	
	/**
	 * Close unused now output
	 * @throws Exception
	 */
	static public void closeOutput() throws Exception {
		Logger.logInfo("Uploader.closeOutput();");
		try {
			outputStream.close();
			new ServerReply(HttpHelper.openInput(outputConnection)); //the POST is sent when its reply is read
			outputConnection.close();
		} catch (Exception e) {
			Logger.logException("Uploader.closeOutput: " + e.toString());
			throw e;
		} 
	}
	
	/**
	 * Uploads the file, skipping the given number of leading bytes.
	 * @param offset - byte offset to start sending from
	 */
	public void uploadFile(int offset) {
		Logger.logInfo("Uploader.uploadFile(" + offset +");");
		ServerReply replyReceiver = null; 
		try {
			// Error 1 means the file could not be opened, Error 2 a null reply and Error 3 an
			// empty answer.
			if (uploadInput != null) {
				replyReceiver = executeHttp(offset);
				if (replyReceiver != null) {
					if (!"".equals(replyReceiver.getAnswer())) {
						Logger.logDebug("Uploader.uploadFile: answer is: " + replyReceiver.getAnswer());
					} else {
						Logger.logWarning("Uploader.uploadFile: Error 3");
					}
				} else {
					Logger.logError("Uploader.uploadFile: Error 2");
				}
			} else {
				Logger.logError("Uploader.uploadFile: Error 1");
			}
		} catch (Exception e){
			Logger.logException("Uploader.uploadFile: " + e.toString());
		}
	}
	
	/**
	 * Method that handles all the downloading process.
	 * @throws Exception
	 */
	synchronized public void downloadData() throws Exception {
		Logger.logInfo("Uploader.downloadFile();");
		HttpConnection connection = null;
		DataOutputStream output = null;
		DataInputStream input = null;
		try {
			Logger.logDebug("start");
			// Unlike the other requests, this one sends no password.
			connection = HttpHelper.openConnection("?action=fileDownload&login=" +
					HttpHelper.encode(SettingsManager.getInstance().getLogin()) + "&fileName=" + 
					HttpHelper.encode(fileName));
			output = HttpHelper.openOutput(connection);
			output.writeByte(0); //dummy byte as request body
			output.flush();
			output.close();
			input = HttpHelper.openInput(connection);
			new ServerReply(input);
			input.close();
			connection.close();
			Logger.logDebug("finish");
			// The whole body is buffered by ServerReply and written to the file in one call.
			downloadStream.write(ServerReply.getData());
			downloadStream.close();
		} catch (Exception e) {
			Logger.logException("Uploader.DownloadFile: something wrong here!");
			throw e;
		}
	}

	/**
	 * Debugging.
	 * @throws Exception
	 */
	public void uploadDebug() throws Exception {
		Logger.logInfo("Uploader.uploadDebug();");
		HttpConnection connection = null;
		DataOutputStream output = null;
		try {
			Logger.logDebug("start debug send");
			connection = HttpHelper.openConnection("?action=debugUpload" +
					"&login=" + HttpHelper.encode(SettingsManager.getInstance().getLogin()) +
					"&pass=" + HttpHelper.encode(SettingsManager.getInstance().getPass()));
			output = HttpHelper.openOutput(connection);
			// The debug text itself forms the request body, and no reply is read.
			output.write(debugData.getBytes());
			output.flush();
			output.close();
			connection.close();
			Logger.logDebug("finish debug send");
		} catch (Exception e) {
			Logger.logException("Uploader.uploadDebug: something wrong here!");
			throw e;
		}
	}
	
	/**
	 * Requesting list of uploaded files.
	 * @return Vector
	 * @throws Exception
	 */
	public Vector requestList() throws Exception {
		Logger.logInfo("Uploader.requestList();");
		HttpConnection connection = null;
		DataOutputStream output = null;
		DataInputStream input = null;
		try {
			Logger.logDebug("start getList send");
			connection = HttpHelper.openConnection("?action=getList" +
					"&login=" + HttpHelper.encode(SettingsManager.getInstance().getLogin()) +
					"&pass=" + HttpHelper.encode(SettingsManager.getInstance().getPass()));
			output = HttpHelper.openOutput(connection);
			output.write(0); //dummy byte as request body
			output.flush();
			output.close();
			input = HttpHelper.openInput(connection);
			new ServerReply(input);
			input.close();
			connection.close();
			Logger.logDebug("finish getList send");
			// Only newline-terminated lines are kept: "a\nb\nc" gives "a" and "b". A body that
			// starts with '\n' gives an empty list, because the loop needs an index above 0.
			String delimetedList = new String(ServerReply.getData());
			Vector uploadsVector = new Vector();
			int currentLine = 0;
			int nextLine = delimetedList.indexOf('\n');
			while (nextLine > 0) {
				String uploadItem = delimetedList.substring(currentLine, nextLine);
				uploadsVector.addElement(uploadItem);
				currentLine = nextLine + 1;
				nextLine = delimetedList.indexOf('\n', currentLine);
			}				
			return uploadsVector;
		} catch (Exception e) {
			Logger.logException("Uploader.requestList: something wrong here!");
			throw e;
		} finally {
			// Closes whatever is still open; this runs both on return and after a rethrow.
			HttpHelper.closeAll(connection, output, input);
		}
	}
	
	/**
	 * Sends the upload input to the server, skipping the leading bytes.
	 * @param offset - started from this byte.
	 * @return ServerReply
	 * @throws Exception
	 */
	synchronized public ServerReply executeHttp(int offset) throws Exception {
		Logger.logInfo("Uploader.executeHttp(" + offset + ");");
		HttpConnection connection = null;
		DataOutputStream output = null;
		DataInputStream input = null;
		try {
			Logger.logDebug("start");
			String parameters = "?action=receive&module=video" +
					"&title=" + HttpHelper.encode(fileName) +
					"&description=media" +
					"&login=" + HttpHelper.encode(SettingsManager.getInstance().getLogin()) +
					"&pass=" + HttpHelper.encode(SettingsManager.getInstance().getPass()) + 
					"&fileName=" + HttpHelper.encode(fileName);
			//the password is left out of the log
			Logger.logDebug("params = " + parameters.substring(0, parameters.indexOf("&pass=")));
			connection = HttpHelper.openConnection(parameters);
			output = HttpHelper.openOutput(connection);
			// Counting restarts for each request, so byteCounter tracks the position in the file.
			byteCounter = 0;
			Logger.logDebug("353");
			try {
				while (true) {
					// Bytes before the offset are read and dropped; with an offset of 3, bytes 0
					// to 2 are skipped and byte 3 is the first one sent.
					if (byteCounter < offset) {
						uploadInput.readByte();
					} else {
						output.writeByte(uploadInput.readByte());
						// The test runs before byteCounter++, so byteCounter is the index of the
						// byte just written. With chunkSize 10, byte 11 moves chunkIndex from 0 to
						// 1. With chunkSize 0, each byte after the first raises it until it
						// reaches 100.
						if (byteCounter > (chunkIndex + 1) * chunkSize && chunkIndex < 100) {
							chunkIndex++;
							Camyoo.getUploadsPage().refreshProgress(chunkIndex, byteCounter);
						}
					}
					byteCounter++;
				}
			} catch (EOFException ex) { 
				Logger.logDebug("Ok. End of file reached");
			} catch (Exception e) { 
				Logger.logException("Uploader.executeHttp exc: " + e.toString());
				throw e;
			}
			output.close();
			uploadInput.close();
			Logger.logDebug("U-output closed");
			// Opening the input after the output is closed sends the request and waits for the
			// server's reply.
			input = HttpHelper.openInput(connection);
			ServerReply reply = new ServerReply(input);
			input.close();
			connection.close();
			// -1 marks that no transfer is running, for getByteCounter.
			byteCounter = -1;
			// The finished file is removed from the uploads page by its full path, the same string
			// set by the starter.
			Camyoo.getUploadsPage().removeByName(fullPath);
			Logger.logDebug("finish");
			return reply;
		} catch (Exception e) {
			Logger.logException("Uploader.executeHttp: something wrong here!");
			// The file stream is closed as well, so a retry has to reopen the file.
			HttpHelper.closeAll(connection, input);
			HttpHelper.closeAll(null, uploadInput);
			byteCounter = -1;
			throw e;
		} finally {
			HttpHelper.closeAll(connection, output, input);
		}
	}

	//----------------------------GETTERS/SETTERS-------------------------------
	
	static public String getFileName() {
		return fileName;
	}

	static public String getFullPath() {
		return fullPath;
	}

	static public int getUploadOffset() {
		return uploadOffset;
	}
	
}
