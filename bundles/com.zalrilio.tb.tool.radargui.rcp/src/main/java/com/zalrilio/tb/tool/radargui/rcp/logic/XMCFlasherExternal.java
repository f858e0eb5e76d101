/*
 * Launches an external flasher tool after first disconnecting the radar state machine whenever it
 * reports a connection. The tool runs either as a child process, through Runtime.exec or
 * ProcessBuilder, or inside this JVM by loading the jar's Main-Class and invoking its main method.
 * Process-based methods echo the child's standard output to the console. The constructor resolves
 * toolPath once, and runXMCFlasher2 derives the tool folder from it; the shared Runtime in r is
 * used by runXMCFlasher2 and flashingThread3. Each runXMCFlasher method returns an empty string
 * and reports failures only by printing stack traces.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class XMCFlasherExternal {

	/**
	 * Filled once in the constructor; the other methods call Runtime.getRuntime() themselves.
	 */
	protected Runtime r;
	/**
	 * Stays null if the resource lookup in the constructor throws IOException.
	 */
	protected String toolPath;
	/**
	 * Checked at the start of each launch so the flasher runs only after the radar link is
	 * released.
	 */
	StateMachine radarStateMachine;

	public XMCFlasherExternal(StateMachine radarStateMachine) {

		this.radarStateMachine = radarStateMachine;
		this.r = Runtime.getRuntime();

		try {
			// substring(1) drops the first character of the resolved path, for example
			// "/C:/tools/xmc/" becomes "C:/tools/xmc/". The file name is appended with no
			// separator, so the folder path has to end with one already.
			this.toolPath = Utils.getResourcePath("/resources/FlashTool/xmc").getPath().substring(1) + "XMCFlasher.bat";
		} catch (IOException e) {
			// Construction still completes on failure, leaving toolPath null.
			e.printStackTrace();
		}

	}

	/**
	 * Reads the jar's manifest and loads its Main-Class through a new URLClassLoader, then starts
	 * the same jar in a separate java process with the flash arguments.
	 */
	public String runXMCFlasher1() {
		File jarfile;
		// disconnect is called only when isConnected reports true, so an idle state machine is
		// left untouched.
		boolean isConnected = radarStateMachine.isConnected();
		if (isConnected) {
			radarStateMachine.disconnect();
		}

		try {
			jarfile = new File("D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.jar");
			JarFile jar = new JarFile(jarfile);
			Manifest manifest = jar.getManifest();
			// The manifest is already in memory at this point, so closing the jar before reading
			// its attributes is fine.
			jar.close();
			Attributes attrs = manifest.getMainAttributes();
			String mainClassName = attrs.getValue("Main-Class");
			// A file: URL built from the absolute path lets URLClassLoader read classes straight
			// from the jar.
			URL url = new URL("file", null, jarfile.getAbsolutePath());
			ClassLoader cl = new URLClassLoader(new URL[] { url });
			Class mainClass = cl.loadClass(mainClassName);
			Method mainMethod = mainClass.getMethod("main", new Class[] { String[].class });
			// inheritIO sends the child's output and error streams to this JVM's own console, so
			// no pipe has to be drained here. start returns without waiting for the flasher to
			// finish.
			ProcessBuilder pb = new ProcessBuilder("java", "-jar", jarfile.getAbsolutePath(), "-p", "P2G_FMCW.hex", "-device", "XMC4700-2048").inheritIO();
			Process p = pb.start();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * Runs the flasher through cmd.exe Start, using the folder taken from toolPath, and blocks
	 * while it reads the child's output.
	 */
	public String runXMCFlasher2() {
		boolean isConnected = radarStateMachine.isConnected();
		if (isConnected) {
			radarStateMachine.disconnect();
		}
		String command = this.toolPath + " " + "-p P2G_FMCW.hex -device XMC4700-2048";
		command = this.toolPath;
		command = "\"D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.bat\" -p \"D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\P2G_FMCW.hex\" -device XMC4700-2048";
		// Strips the 14-character "XMCFlasher.bat" suffix, for example "C:/x/XMCFlasher.bat"
		// becomes "C:/x/".
		String toolDir = this.toolPath.substring(0, this.toolPath.length() - "XMCFlasher.bat".length());
		// Runtime.exec(String) splits the command on whitespace, so the folder must contain no
		// spaces for the jar and hex paths to arrive as single arguments.
		command = "cmd.exe /C Start java -jar " + toolDir + "XMCFlasher.jar "+
				"-p " + toolDir + "P2G_FW.hex "+
				"-device XMC4700-2048";

	 try {
		      // Execute command
		      Process p  = this.r.exec(command);


		    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));

		    try{
			    // Blocks until the child closes its output; each line read prints only "a", not
			    // the line itself.
			    while(reader.readLine()!=null)
			    	System.out.println("a");
			      	
			    	}

		     
				
			catch(IOException e)
			{
				e.printStackTrace();
			}
		    
			}
		    catch(IOException e1) {
		    	e1.printStackTrace();
		    }

		return "";
	
	}
	/**
	 * Uses a fixed tool folder and gathers the child's entire output in memory, printing it once
	 * after the stream ends.
	 */
	public String runXMCFlasher3() {
		boolean isConnected = radarStateMachine.isConnected();
		if (isConnected) {
			radarStateMachine.disconnect();
		}
		String command = this.toolPath + " " + "-p P2G_FMCW.hex -device XMC4700-2048";
		command = this.toolPath;
		command = "\"D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.bat\" -p \"D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\P2G_FMCW.hex\" -device XMC4700-2048";
		command = "cmd.exe /C Start java -jar D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.jar "+
				"-p D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\P2G_FW.hex "+
				"-device XMC4700-2048";
	 
		// Execute command
	         Process p;
			try {
				p = Runtime.getRuntime().exec(command);
		         
		         InputStream is= p.getInputStream();
		         try {
		        	 // Reads until the child closes its output stream.
		        	 ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        	 // n is the number of bytes actually filled, so a short last read of, say, 300
		        	 // bytes writes only those 300.
		        	 byte [] b= new byte[1024];
		        	 int n;
		        	 while ((n = is.read(b)) != -1) bos.write(b, 0, n);
		        	 String s= new String(bos.toByteArray());
		        	 System.out.println("blaa"+s);
		        }
		         catch(IOException e1)
		         {
		        	 e1.printStackTrace();
		         }
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		return "";

	}
	/**
	 * Runs java -jar directly with quoted paths and echoes the output; the first line gets its own
	 * prefix.
	 */
	public String runXMCFlasher4()
	{
		boolean isConnected = radarStateMachine.isConnected();
		if (isConnected) {
			radarStateMachine.disconnect();
		}
		String command = this.toolPath + " " + "-p P2G_FMCW.hex -device XMC4700-2048";
		command="cmd.exe /C Start java -jar D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.jar "+
				"-p D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\P2G_FW.hex "+
				"-device XMC4700-2048";
		command="java -jar \"D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.jar\" -p \"D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\P2G_FW.hex\" -device XMC4700-2048";
        try{
            //execute the command
            Process p = Runtime.getRuntime().exec(command);
            //InputStream delivers the output of the executed program
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                try{
		            // Blocks until the child prints a line or closes its output; if the child
		            // writes nothing, "vvv null" is printed.
		            String line = reader.readLine();
		          System.out.println("vvv "+line);
					             while((line = reader.readLine())!=null)
					            	 System.out.println("a "+line);
		          }
                catch(IOException e){
		        	 e.printStackTrace();
		        
		           }
                
        }
        catch(IOException e){
        	 e.printStackTrace();
           }
		return "";
	}
	/**
	 * Unstarted thread that loads the flasher's Main-Class into a new class loader and calls its
	 * main method inside this JVM.
	 */
	Thread flashingThread = new Thread(new Runnable() {

		@Override
		public void run() {
			
			try {
				File jarfile;
				jarfile = new File("D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.jar");
				JarFile jar = new JarFile(jarfile);
				Manifest manifest = jar.getManifest();
				jar.close();
				Attributes attrs = manifest.getMainAttributes();
				String mainClassName = attrs.getValue("Main-Class");
				URL url = new URL("file", null, jarfile.getAbsolutePath());
				ClassLoader cl = new URLClassLoader(new URL[] { url });
				Class mainClass = cl.loadClass(mainClassName);
				Method mainMethod = mainClass.getMethod("main", new Class[] { String[].class });
				String[] args2 = new String[] { "-p", "P2G_FMCW.hex", "-device", "XMC4700-2048" };
				try {
					// The target argument is ignored for a static main. Wrapping args2 in Object[]
					// passes the whole String[] as main's single parameter. Flag and value are
					// separate elements, for example args[0] = "-p", args[1] = "P2G_FMCW.hex".
					mainMethod.invoke(mainClass, new Object[] {args2});
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			

		}
		
	});
	/**
	 * Returns at once, without disconnecting, while flashingThread2 is still running, so repeated
	 * calls never start a second flash.
	 */
	public String runXMCFlasher5() {
		if (flashingThread2.isAlive()) {
			return "";
		}
		// Thread.start throws IllegalThreadStateException on a thread that has already run. A
		// terminated thread therefore needs a new instance, while on the first call the thread is
		// still NEW and can start as is.
		if (flashingThread2.getState() == Thread.State.TERMINATED) {
			flashingThread2 = new Thread(flashingTask2);
		}
		boolean isConnected = radarStateMachine.isConnected();
		if (isConnected) {
			radarStateMachine.disconnect();
		}
		
			// A finished flashingThread2 is replaced above by a new thread running the same task.
			flashingThread2.start();
		
		return "";
	}
	
	/**
	 * Set by keepFlashingTask2 while flashingThread2 is initialized. Field initializers run in
	 * textual order, so giving this field an initializer placed after flashingThread2 would
	 * overwrite the saved task.
	 */
	private Runnable flashingTask2;

	/**
	 * Lets one field initializer store the task and create its unstarted thread in a single step.
	 */
	private Thread keepFlashingTask2(Runnable task) {
		flashingTask2 = task;
		return new Thread(task);
	}

	// Loads the flasher jar and runs its main method inside this JVM
	Thread flashingThread2 = keepFlashingTask2(new Runnable() {

		@Override
		public void run() {
			
			try {
				File jarfile;
				jarfile = new File("D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.jar");
				JarFile jar = new JarFile(jarfile);
				Manifest manifest = jar.getManifest();
				jar.close();
				Attributes attrs = manifest.getMainAttributes();
				String mainClassName = attrs.getValue("Main-Class");
				URL url = new URL("file", null, jarfile.getAbsolutePath());
				ClassLoader cl = new URLClassLoader(new URL[] { url });
				Class<?> mainClass = cl.loadClass(mainClassName);
				Method mainMethod = mainClass.getMethod("main", new Class[] { String[].class });
				String[] args2 = new String[] { "-p", "P2G_FMCW.hex", "-device", "XMC4700-2048" };
				System.out.println("**********************");
				// Runs on flashingThread2, so the caller of runXMCFlasher5 is not blocked; invoke
				// returns only when the flasher's main does.
				mainMethod.invoke(mainClass, new Object[] {args2});
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

		}
		
	});
	/**
	 * Starts the batch file and gives its output to a background reader, so this method returns as
	 * soon as the process has started.
	 */
	public String runXMCFlasher6()
	{

				boolean isConnected = radarStateMachine.isConnected();
				if (isConnected) {
					radarStateMachine.disconnect();
				}
		        String path= "\"D:/RadarGUI_3/radargui/bundles/com.zalrilio.tb.tool.radargui.rcp/resources/FlashTool/xmc/XMCFlasher.bat\" -p P2G_FW.hex -device XMC4700-2048";
		        Runtime runtime = Runtime.getRuntime();
		    	 try {
		    		 Process process = runtime.exec(path);
		    		 final BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
		    		 // The child's output is read on its own thread until it ends.
		    		 new Thread(new Runnable() {
		    			 @Override
		    			 public void run() {
		    				 try {
		    					 String line;
		    					 while ((line = stdInput.readLine()) != null) {
		    						 System.out.println(line);
		    					 }
		    					 stdInput.close();
		    				 } catch (IOException e) {
		    					 e.printStackTrace();
		    				 }
		    			 }
		    		 }).start();
		    	 }
		    	 catch(IOException e)
		    	 {
		    		 e.printStackTrace();
		    	 }
		        return "";
	}
	/**
	 * Reads the batch file's output on the calling thread, so it blocks until the child closes its
	 * output.
	 */
	public String runXMCFlasher7()
	{

				boolean isConnected = radarStateMachine.isConnected();
				if (isConnected) {
					radarStateMachine.disconnect();
				}
				String s = null;
		        String path= "\"D:/RadarGUI_3/radargui/bundles/com.zalrilio.tb.tool.radargui.rcp/resources/FlashTool/xmc/ReadRegistry.bat\"";
		        path= "\"D:/RadarGUI_3/radargui/bundles/com.zalrilio.tb.tool.radargui.rcp/resources/FlashTool/xmc/XMCFlasher3.bat\" -p P2G_FW.hex -device XMC4700-2048";
		        Runtime runtime = Runtime.getRuntime();
		    	 try {
		    		 Process process = runtime.exec(path);
		    		 BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
		    		 while ((s = stdInput.readLine()) != null) {
	                        System.out.println(s);
	                    }
		    	 }
		    	 catch(IOException e)
		    	 {
		    		 e.printStackTrace();
		    	 }
		        return "";
	}
	/**
	 * Unstarted thread that runs cmd.exe Start, passing the jar path and flags as separate array
	 * elements, and prints a marker for each output line using the shared r.
	 */
	Thread flashingThread3 = new Thread(new Runnable() {

		@Override
		public void run() {
			 String[] command =
		            {
		                "cmd.exe",
		                "/C",
		                "Start",
		                "D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.jar\"",
		                " -p P2G_FW.hex",
		                " -device XMC4700-2048"
		            };
		        
		        try
		        {

		          Process p  = r.exec(command);
		          String line;

		        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		        String firstLine=reader.readLine();
		        System.out.println("lll "+firstLine);
		          	while((line=reader.readLine())!=null)
		          	{
		          		System.out.println("a");
		          		
		          	}
		        }
		        catch(IOException ex)
		        {
		          ex.printStackTrace(System.err);
		        }
			

		}
		
	});
	/**
	 * Unstarted thread that opens the batch file through cmd.exe Start with no flasher arguments
	 * and echoes every output line.
	 */
	Thread flashingThread4 = new Thread(new Runnable() {

		@Override
		public void run() {
			

		    ProcessBuilder builder = new ProcessBuilder(
		        "cmd.exe", "/C", "Start","\"D:\\RadarGUI_3\\radargui\\bundles\\com.zalrilio.tb.tool.radargui.rcp\\resources\\FlashTool\\xmc\\XMCFlasher.bat\"");
		              

		    try {
		        Process p = builder.start();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		        String line = reader.readLine();

				 System.out.println (line);
		        // The loop ends only when readLine returns null, which happens once the child
		        // closes its output.
		        while (true) {
		            line = reader.readLine();
		            

		            if (line == null) { break;}
		            System.out.println(line);
		            
		        }
		        }catch(IOException ex)
		        {
		          ex.printStackTrace(System.err);
		        }
	

		}
		
	});
	
	/**
	 * Unstarted thread that runs the jar with java -jar and prints only its first output line.
	 */
	Thread flashingThread5 = new Thread(new Runnable() {

		@Override
		public void run() {
			String path= "cmd /c start D:/RadarGUI_3/radargui/bundles/com.zalrilio.tb.tool.radargui.rcp/resources/FlashTool/xmc/XMCFlasher.bat -p P2G_FW.hex -device XMC4700-2048";
			path= "java -jar D:/RadarGUI_3/radargui/bundles/com.zalrilio.tb.tool.radargui.rcp/resources/FlashTool/xmc/XMCFlasher.jar -p P2G_FW.hex -device XMC4700-2048";
	        Runtime runtime = Runtime.getRuntime();
	    	 try {
	    		 Process process = runtime.exec(path);
	    		 BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
	    		 // Blocks until the first line arrives or the stream ends; null is printed if the
	    		 // child writes nothing.
	    		 String line = input.readLine();
	    	 System.out.println("hgdf "+line);
	    	 }
	    	 catch(IOException e)
	    	 {
	    		 e.printStackTrace();
	    	 }

		}
		
	});
}
