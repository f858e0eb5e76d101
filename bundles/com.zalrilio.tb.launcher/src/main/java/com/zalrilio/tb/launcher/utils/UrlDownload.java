/*
 * Downloads a URL into a local directory. fileDownload takes the file name from the address and
 * passes it to fileUrl. fileUrl creates the directory if needed and opens the connection with a
 * User-Agent and an Authorization token. It copies the body in 1024-byte chunks and removes the
 * partly written file when any step fails.
 */
package com.zalrilio.tb.launcher.utils;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UrlDownload {// write data to file
  static final int size = 1024;
public static void fileUrl(String fAddress, String localFileName, String destinationDir) {
	
	File stockDir=new File(destinationDir);
	
	if (!stockDir.exists()) {
		try{
		Path p1 = Paths.get(destinationDir);
		// If creating the directory fails, the error is swallowed; the FileOutputStream below then
		// fails and the download is marked as failed.
		Files.createDirectories(p1);
		}
		catch (IOException e)
		{
			}
	}
    OutputStream outStream = null;
    URLConnection  uCon = null;

    InputStream is = null;
    boolean failed = false;
    try {
      
      int bytesRead=0;
     
      URL url = new URL(fAddress);
      // Directory and name are joined with a backslash, and the same path is rebuilt for the
      // delete below.
      outStream = new BufferedOutputStream(new FileOutputStream(destinationDir+"\\"+localFileName));
     
      uCon = url.openConnection();
      uCon.addRequestProperty("User-Agent", "Mozilla/4.0");
      uCon.addRequestProperty("Authorization", AuthenticationUtils.getAccessToken());
      is = uCon.getInputStream();
      final byte[] buf = new byte[size];
      while ((bytesRead = is.read(buf)) != -1) {
        outStream.write(buf, 0, bytesRead);
      }
    } 
    catch (Exception e) {
      failed = true;
      e.printStackTrace();
    } finally {
      try {
        if (is != null) {
          is.close();
        }
     
        if (outStream != null) {
          outStream.close(); 
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Deletes only when the output file had been opened. A failure before that, such as a
      // malformed URL, leaves nothing to remove.
      if (failed && outStream != null) {
        new File(destinationDir+"\\"+localFileName).delete();
      }
    }
	
}
public static void fileDownload(String fAddress,String destinationDir) {
	
  int slashIndex = fAddress.lastIndexOf('/');
  int periodIndex = fAddress.lastIndexOf('.');
  

  String fileName = fAddress.substring(slashIndex + 1);

  if (periodIndex >= 1 && slashIndex >= 0 && slashIndex < fAddress.length() - 1) {
    fileUrl(fAddress,fileName,destinationDir);
  }
  }
}
