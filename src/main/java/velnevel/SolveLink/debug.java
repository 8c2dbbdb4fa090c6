/*
 * Writes timestamped debug lines to a text file, flushing after each write so the file stays
 * current. A debug flag gates every write and is cleared whenever opening, writing or closing
 * fails. errorCode holds the outcome of the last call: 1 open failed, 2 logging off, 3 or 4 write
 * failed, 5 close failed. The no-argument constructor leaves logging off until setFileOpen opens a
 * file, and closeDebug turns it off again. writeDebugData renders a string with non-printable
 * characters as hex and wraps long lines.
 */
package velnevel.SolveLink;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class debug
 {
  	private String version="1.1.001 26 Jul 00";
	private String term="\n";
	private boolean debug;
	private boolean stripNulls=true;
	private int errorCode=0;
    private File debugFile;
    private FileWriter debugOut;
	private boolean appendMode=true;
	private String fileOpen="debug.log";

	public debug()
	{
		// Windows gets CRLF line endings, while other systems keep the "\n" default.
		if (System.getProperty("os.name").startsWith("Windows"))
		{ term="\r\n"; }
		// No writer exists yet, so every write returns 2 until setFileOpen succeeds.
		debug = false;
    }

	public debug (String fileOpen,boolean append)
	{
		if (System.getProperty("os.name").startsWith("Windows"))
		{ term="\r\n"; }
		debug = true;
    	try
		{
			debugOut = new FileWriter(fileOpen,append);
			appendMode=append;
			this.fileOpen=fileOpen;
			writeDebug("debug V"+getVersion());
			writeDebug("========================");
		}
		catch (IOException e)
		{
        	debug = false;
			errorCode=1;
       	}
    }

	public void setAppendMode(boolean p)
	{
		// Changing the mode affects only the next file opened by setFileOpen, not a writer that is
		// already open.
		this.appendMode=p;
	}

	public boolean isAppendMode()
	{
		return this.appendMode;
	}

	public void setFileOpen(String fileOpen)
	{
		debug = true;
    	try
		{
			// The previous writer is closed first, so only one log file is held open at a time.
			if (debugOut != null) debugOut.close();
			debugOut = new FileWriter(fileOpen,appendMode);
			this.fileOpen=fileOpen;
			writeDebug("debug V"+getVersion());
			writeDebug("========================");
		}
		catch (IOException e)
		{
        	debug = false;
			errorCode=1;
       	}
	}

	public String getFileOpen()
	{
		return this.fileOpen;
	}

	public int writeDebug(String debugInfo)
	{
		// The code is reset on every call, so getErrorCode reports only the most recent operation.
		errorCode=0;
		if (!debug)
		{ errorCode=2; }
		else
		{
			try {
				debugOut.write( dateTimeStamp() + debugInfo + term);
				debugOut.flush();
            }
			catch (IOException e)
			{
				debug = false;
				errorCode=3;
           	} // end of try... catch
        }// end of if (debug)...else
		return errorCode;
    }

	public int writeDebugData(String pointOfCap, String debugInfo)
	{
		errorCode=0;
		int intL;
		int intLength=1;
		char i;
		int intNullCount=0;
		int lastOccurrNotNull=0;
		StringBuffer buff=new StringBuffer("");

		if (!debug)
		{ errorCode=2; }
		else
		{
			// intLength counts characters on the current output line, and lastOccurrNotNull
			// marks where the last non-NUL output ended in buff.
			buff.append(dateTimeStamp()+pointOfCap+":"+term+"  [");
			// Starting the marker after the header means input made only of NULs is truncated back
			// to "  [".
			lastOccurrNotNull=buff.length();
			try
			{
				for (intL=0; intL<debugInfo.length(); intL++)
				{
					i = debugInfo.charAt(intL);

					// Non-printable characters are written as lowercase hex digits in braces, at
					// least two, for example newline as "{0a}", ESC as "{1b}" and U+0100 as "{100}".
					if ((i <32) || (i >126))
					{
						if (i <16)
						{ buff.append("{0"); }
						else
						{ buff.append("{"); }
						buff.append(Integer.toString(i,16)+"}");
						intLength=intLength+4;
						// NULs do not move the marker, so only trailing NULs can be stripped; NULs
						// followed by other output stay as "{00}".
						if (i >0)
						{ lastOccurrNotNull=buff.length();}
					}
					else
					{
						buff.append(debugInfo.charAt(intL));
						intLength++;
						lastOccurrNotNull=buff.length();
					}

					// Each escape counts as 4 characters toward the limit. The first line starts
					// at 1 and later lines at 0, so the first wrap comes after 60 printable
					// characters and later wraps after 61.
					if (intLength > 60)
					{
						buff.append(term+"  ");
						intLength=0;
					}
				}
				// Truncating also removes a wrap break that follows the last non-NUL output; for
				// example "AB" followed by two NULs is written as "  [AB]".
				if (stripNulls)
				{ buff.setLength(lastOccurrNotNull);}
				debugOut.write( buff + "]" + term );
				debugOut.flush();
			}
			catch (IOException e)
			{
				debug = false;
				errorCode=4;
			}// end of try... catch
		}// end of if (debug)...else
		return errorCode;
   	}

	public String dateTimeStamp()
	{
		Date date = new Date();
		// The pattern gives a two-digit year, month and day, then 24-hour time, and its trailing
		// space separates the stamp from the message.
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd HHmmss ",Locale.UK);
		return (format.format(date));
	}

	public int getErrorCode()
	{	return errorCode; }

	public void setStripNulls()
	{	stripNulls=true; }

	public void setStripNulls(boolean toStrip)
	{	stripNulls= toStrip;  }

	public void unsetStripNulls()
	{  stripNulls=false; }

	public boolean isStripNulls()
	{	return stripNulls; }

    public int closeDebug()
    {
		errorCode=0;
		try
		{ if (debugOut != null) debugOut.close();}
        catch (IOException e)
		{ errorCode=5; }
		// Logging is switched off even when close fails, and only setFileOpen turns it back on.
		debug=false;
		return errorCode;
	}

	public String getVersion()
	{
		return version;
	}
 }
