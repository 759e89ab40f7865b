package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

/**
* Takes an url in string format and copies there a local file.
* 
* More generally the methods defined in this class make it possible to download 
* a remote file to a local disk. In practice the Arkistin Web UI makes it  
* possible to archive file objects online with this class. 
*/
public class FileArchiver 	
{


	
	/**
	* Takes an url in string format and copies there a local file if the Arkistin
	* service has permission to write specified directory. Local files are created.
	* 
	* @param url URl of a file as string 
	* @param backupdir Directory where the file is written.
	* @param backupURL An url that can be used to access the file in the local disk.
	* @return The local url after the file has been copied.
	*/
	public String copyURLtoFile(String url, String fileCounter, String backupdir,  String backupURL, String data) throws IOException, MalformedURLException
	{
	    byte[] fileContents = null;
		if (url.startsWith("file"))
		{   //To support file protocol, we use the file contents coming via HTTP
			//If the base64 file contents are missing, the server's own files are not read.
			if(data != null)
				fileContents =  Base64.decode(data);
			else
				throw new IOException("No file contents for " + url);
		}
		URL myurl = new URL(url);
		String path = URI.create(url).getPath();	//The path with its escapes read, as names on disk have them
		String strippedPath =null;
		String filenamePrefix =null;
		String filenameSuffix = null;
		File makeDir = null;
		InputStream is;
		int contentLength = 0;
		if(fileContents != null)
		{
			is = new ByteArrayInputStream(fileContents);
			contentLength = fileContents.length;
		}	
		else
		{	
			URLConnection connection = myurl.openConnection();
			is = myurl.openStream();
			contentLength = connection.getContentLength();
		}	
		strippedPath      = path.substring(0, path.lastIndexOf('/')+1);    //Saves paths for local usage, leaving out query parts.
		int dot           = (path.lastIndexOf('.') > path.lastIndexOf('/')) ? path.lastIndexOf('.') : path.length(); //A name without a dot has no extension
		filenamePrefix    = path.substring( path.lastIndexOf('/')+1, dot )  
												+ "_"+ fileCounter; //Parses the file part and pre-replacement counter		
		filenameSuffix    = path.substring( dot ); 		//Extracts the extension (incl. the '.')
		makeDir           = new File(backupdir + myurl.getHost() + strippedPath);				//Creates the directory structure
		if(!(makeDir.getCanonicalPath() + File.separator).startsWith(new File(backupdir).getCanonicalPath() + File.separator)){
			is.close();                                                                         //Parent-directory segments stay inside it
			throw new IOException("Not inside the backup directory: " + url);
		}
		if(makeDir.isDirectory() == false){                                                     //Creates the directories if does not exist.
			makeDir.mkdirs();
			performCopy( is ,  backupdir + myurl.getHost() + strippedPath + filenamePrefix +  filenameSuffix);
			return backupURL + myurl.getHost() + strippedPath + filenamePrefix + filenameSuffix;    //Returns the url of the local copy.
		}
		else{																				//Creates the file of the URL if does not exist
			File trialFile = new File(backupdir + myurl.getHost() + strippedPath + filenamePrefix + filenameSuffix);
			if( trialFile.createNewFile() ){												//Creates the url for new files
				performCopy(is , backupdir + myurl.getHost() + strippedPath + filenamePrefix + filenameSuffix);
				return backupURL + myurl.getHost() + strippedPath + filenamePrefix + filenameSuffix;
			}
			else if( trialFile.length() == contentLength ){									//Controls whether the file is the same, but it is slow operation
				int oneChar;
				FileInputStream fis = new FileInputStream(trialFile);
		
				while( (((oneChar = is.read()) != -1))  && (oneChar == fis.read()) )	;
				is.close();
				fis.close();
				if(oneChar == -1)
					return backupURL + myurl.getHost() + strippedPath + filenamePrefix + filenameSuffix;			//Returns the url of the local copy.
				// The compared stream has been consumed, so it is opened again for copying.
				is = (fileContents != null) ? new ByteArrayInputStream(fileContents) : myurl.openStream();
			}	
		}	
		//File with the same name, but different content.
		performCopy( is ,  backupdir + myurl.getHost() + strippedPath  + filenamePrefix + filenameSuffix);
		return backupURL + myurl.getHost() + strippedPath + filenamePrefix + filenameSuffix;    //Returns the url of the local copy.
	}

	/**
	* Performs a byte by byte copy of the remote file. Call closes the output file.
	*/
	private void performCopy(InputStream is,String destination) throws IOException{
		int oneChar;
		FileOutputStream fos = null;
		
		fos = new FileOutputStream(destination);
		while ((oneChar = is.read()) != -1){
			fos.write(oneChar);
		}
		is.close();
		fos.close();
	}


}
