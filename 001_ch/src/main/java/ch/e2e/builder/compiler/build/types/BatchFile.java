/*
 * Writes a start or kill script into instanceHome/bin, as a Windows batch file or a Linux shell
 * script depending on CompilerConstants.isWindows. Each script exports the bridge binaries folder,
 * the instances parent folder and the instance folder. It then changes into the instance folder,
 * echoes these values and runs its command. Subclasses supply the file name, the comment label,
 * the command text and whether the bridge executable is launched. Construct an instance, call
 * print, then use getFile for the path.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public abstract class BatchFile
{
	private static final String START_SCRIPT_NAME_WIN  = "start.bat";
	private static final String KILL_SCRIPT_NAME_WIN   = "kill.bat";
	private static final String START_SCRIPT_NAME_LINUX= "start.sh";
	private static final String KILL_SCRIPT_NAME_LINUX = "kill.sh";
	/**
	 * The OS is checked once, when the class loads, so these names stay fixed. print and
	 * Kill.getCommand check the OS again on each call.
	 */
	private static final String START_SCRIPT_NAME = CompilerConstants.isWindows() ? START_SCRIPT_NAME_WIN : START_SCRIPT_NAME_LINUX;
	private static final String KILL_SCRIPT_NAME = CompilerConstants.isWindows() ? KILL_SCRIPT_NAME_WIN : KILL_SCRIPT_NAME_LINUX;
	
	private File instanceHome;
	private File batchFile;
	
	/**
	 * getFilename is called from this constructor, so an override must not rely on subclass
	 * fields, which are not set yet.
	 */
	protected BatchFile(File instanceHome)
	{
		this.instanceHome = instanceHome;
		File binariesFolder = new File(instanceHome, "bin");				
		this.batchFile = new File(binariesFolder, getFilename());
	}

	public void print() throws FileNotFoundException
	{
		if(CompilerConstants.isWindows())
		{
			printWin32();
		}
		else
		{
			printLinux();
		}
	}
	
	public void printWin32() throws FileNotFoundException
	{
		File javaHome = new File(System.getProperty("java.home"));
		File javaBin = new File(javaHome, "bin");
		
		File[] binFolders = FileUtilities.getAllDirectories(javaBin);
		
		// If ch.e2e.builder.home is unset, the parent is null and the folder resolves against the
		// current working directory.
		File bridgeHome = new File(System.getProperty("ch.e2e.builder.home"), CompilerConstants.BRIDGE_RUNTIME_BINARIES_FOLDER);
		
		try
		{
			// PrintWriter creates or truncates the script. It throws FileNotFoundException if the
			// file cannot be opened, for example when bin does not exist.
			PrintWriter writer = new PrintWriter(batchFile, "CP850");
			
			writer.println("@echo off\n\nsetlocal\n\nrem set environment\n");
			writer.println("set BRIDGESERVER_BIN=" + bridgeHome.getAbsolutePath());
			// INSTANCES_HOME is the parent of the instance folder, e.g. C:\data\inst1 gives
			// C:\data.
			writer.println("set INSTANCES_HOME=" + instanceHome.getParentFile().getAbsolutePath());
			writer.println("set INSTANCE_HOME=" + instanceHome.getAbsolutePath());
			writer.println("set CONSOLE_HOME=" + bridgeHome.getAbsolutePath());

			// the Java binary folders are appended to the existing PATH
			StringBuilder javaPath = new StringBuilder(javaBin.getAbsolutePath());
			for(File binFolder : binFolders)
			{
				javaPath.append(";").append(binFolder.getAbsolutePath());
			}

			writer.println("set PATH=%PATH%;" + javaPath + "\n");
	
			writer.println("cd /D \"%INSTANCE_HOME%\"");
			writer.println("rem debug");
			writer.println("echo ========================================================================");
			writer.println("cd\necho.\necho PATH             = %PATH%\necho.");
			writer.println("echo BRIDGESERVER_BIN = %BRIDGESERVER_BIN%");
			writer.println("echo INSTANCES_HOME   = %INSTANCES_HOME%");
			writer.println("echo INSTANCE_HOME    = %INSTANCE_HOME%");
			writer.println("echo ========================================================================\n");
			writer.println("rem " + getFunction() + " server");
			// Start launches the bridge executable with fixed instance, binary, data, resource and
			// logging arguments and ignores getCommand. Kill prints getCommand's text instead.
			if (isBridgeCommand()) {
			    writer.println("\"%BRIDGESERVER_BIN%\\" + CompilerConstants.BRIDGE_RUNTIME_EXECUTABLE + "\" --instance \"%INSTANCE_HOME%\" --dirs.binary \"%BRIDGESERVER_BIN%\" --dirs.data \"%INSTANCES_HOME%\" --dirs.resource \"%INSTANCES_HOME%\\resource\" --logging.config.file \"%INSTANCE_HOME%\\logger.json\"");
			} else {
			    writer.println(getCommand());
			}
			writer.println("endlocal");
			
			writer.flush();
			writer.close();
		}
		catch(FileNotFoundException e)
		{
			// If the script exists and the open fails with a message containing "access", the
			// failure is only reported. A read-only or locked script therefore stays as it is and
			// printing returns normally. Every other open failure reaches the caller.
			if(batchFile.exists() && e.getMessage().contains("access"))
			{
				// an existing file without write access is only reported
				System.err.println(batchFile.getAbsolutePath() + ": " + e.getMessage());				
			}
			else
			{
				throw e;
			}
		}
		catch (UnsupportedEncodingException e)
		{
		}
	}
	
	public void printLinux() throws FileNotFoundException
	{
		File javaHome = new File(System.getProperty("java.home"));
		
		File bridgeHome = new File(System.getProperty("ch.e2e.builder.home"), CompilerConstants.BRIDGE_RUNTIME_BINARIES_FOLDER);

		try
		{
			PrintWriter writer = new PrintWriter(batchFile, "UTF-8");

			writer.println("#!/bin/sh");
			writer.println("");
			writer.println("# set environment");
			writer.println("BRIDGESERVER_BIN=\"" + bridgeHome.getAbsolutePath() + "\"");
			writer.println("export BRIDGESERVER_BIN");
			// A literal $ in the path is escaped so the shell does not expand it inside the double
			// quotes.
			writer.println("INSTANCES_HOME=\"" + instanceHome.getParentFile().getAbsolutePath().replace("$", "\\$") + "\"");
			writer.println("export INSTANCES_HOME");
			writer.println("INSTANCE_HOME=\"" + instanceHome.getAbsolutePath().replace("$", "\\$") + "\"");
			writer.println("export INSTANCE_HOME");
			writer.println("\n");
	
			// The JRE lib/amd64/server folder comes first, then the bridge folder, then the
			// inherited value, e.g. /opt/jre/lib/amd64/server:$BRIDGESERVER_BIN:$LD_LIBRARY_PATH.
			StringBuilder javaPaths = new StringBuilder(javaHome.getAbsolutePath() + "/lib/amd64/server");

			writer.println("# set LD_LIBRARY_PATH environment");
			writer.println("LD_LIBRARY_PATH=\"" + javaPaths + ":$BRIDGESERVER_BIN:$LD_LIBRARY_PATH\"");
			writer.println("export LD_LIBRARY_PATH");
			writer.println("");
			writer.println("# change dir");
			writer.println("cd \"$INSTANCE_HOME\"");
			writer.println("# debug");
			writer.println("echo ========================================================================");
			writer.println("echo \"`pwd`\"");
			writer.println("echo \"LD_LIBRARY_PATH  = $LD_LIBRARY_PATH\"");
			writer.println("echo \"\"");
			writer.println("echo BRIDGESERVER_BIN = $BRIDGESERVER_BIN");
			writer.println("echo INSTANCES_HOME   = $INSTANCES_HOME");
			writer.println("echo INSTANCE_HOME    = $INSTANCE_HOME");
			writer.println("echo ========================================================================\n");
			writer.println("# " + getFunction() + " server");
			if (isBridgeCommand()) {
			    // getCommand's text becomes the executable's first arguments. Start returns an
			    // empty string, so the line is the quoted executable followed by repository
			    // "$INSTANCE_HOME/repository/tabfiles".
			    writer.println("\"$BRIDGESERVER_BIN/" + CompilerConstants.BRIDGE_RUNTIME_EXECUTABLE + "\" " + getCommand() + "repository \"$INSTANCE_HOME/repository/tabfiles\"\n");			    
			} else {
			    writer.println(getCommand());
			}
			writer.flush();
			writer.close();

			// Execute permission is granted to all users, not only the owner. If it cannot be set,
			// a BuildException ends the call.
			if(!batchFile.setExecutable(true, false))
			{
				throw new BuildException("Exception: Unable to set \"" + batchFile.getAbsolutePath() + "\" executable.");
			}
		}
		catch(FileNotFoundException e)
		{
			if(batchFile.exists() && e.getMessage().contains("access"))
			{
				// an existing file without write access is only reported
				System.err.println(batchFile.getAbsolutePath() + ": " + e.getMessage());
			}
			else
			{
				throw e;
			}
		}
		catch (UnsupportedEncodingException e)
		{
		}
	}

	
	public File getFile()
	{
		return batchFile;
	}
	
	protected abstract String getFilename();
	protected abstract String getFunction();
	protected abstract String getCommand();
	protected abstract Boolean isBridgeCommand();
	
	
	public static class Start extends BatchFile
	{
		protected Start(File instanceHome)
		{
			super(instanceHome);
		}
		
		@Override
		protected String getFilename()
		{
			return START_SCRIPT_NAME;
		}
		
		@Override
		protected String getFunction()
		{
			return "start";
		}
		
		@Override
		protected String getCommand()
		{
		    return "";
		}
		
		@Override
        protected Boolean isBridgeCommand()
        {
		    return true;
        }
	}
	
	/**
	 * Kill stops the process whose id is stored in server.pid in the instance folder and then
	 * deletes that file. Its exit status tells whether the file was found.
	 */
	public static class Kill extends BatchFile
	{
		protected Kill(File instanceHome)
		{
			super(instanceHome);
		}
		
		@Override
		protected String getFilename()
		{
			return KILL_SCRIPT_NAME;
		}
		
		@Override
		protected String getFunction()
		{
			return "kill";
		}
		
		@Override
		protected String getCommand()
		{
			if(CompilerConstants.isWindows())
			{
				// taskkill /F forcibly ends each id read from server.pid, with its output
				// suppressed; %%p is how a for variable is written inside a batch file. If the
				// file is missing, status is set to 4.
				return "if exist \"%INSTANCE_HOME%\\server.pid\" (\n" +
				    	"\tpushd \"%INSTANCE_HOME%\"\n" +
				    	"\n" +
				    	"\tfor /F %%p in ( server.pid ) do call taskkill /F /PID %%p 1>nul 2>nul \n" +
				    	"\n" +
				    	"\tdel \"%INSTANCE_HOME%\\server.pid\"\n" +
				    	"\tpopd\n" +
				    	")else (\n" +
				    	"\techo Found no process id file \"%INSTANCE_HOME%\\server.pid\".\n" +
				    	"\tset status=4\n" +
				    	")\n" +
				    	"\n" +
				    	"echo exit status %status%\n" +
				    	"\n" +
				    	"exit /b %status%\n";				
			}
			
		    // The script has already changed into INSTANCE_HOME, so the relative server.pid is the
		    // instance's file. It exits with 0 after killing the process and removing the file, or
		    // with 2 when the file is missing.
		    return "if [ -f server.pid ] ; then\n" + 
		    		"\tProcessID=`cat server.pid`\n" + 
		    		"\n" + 
		    		"\tkill ${ProcessID}\n" + 
		    		"\techo Killed process ${ProcessID}\n" + 
		    		"\trm server.pid\n" +
		    		"\texit 0\n" +
		    		"else\n" + 
		    		"\techo Missing file server.pid\n" + 
		    		"\texit 2\n" + 
		    		"fi";
		}
		
		@Override
        protected Boolean isBridgeCommand()
        {
		    return false;
        }
	}
}
