/*
 * Base for message joiners that holds a split source, a header, a terminator and a stop flag. One
 * constructor takes a FileFormatConfig and the other takes joiner Properties, so the other field
 * stays null. Callers set the header and terminator, then call init to turn escape sequences into
 * real characters. sendTrailers hands the terminator to a receiver, and stop lets a receiver end
 * joining early, which shouldStop then reports.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedPropertyImpl;
import com.oblatro.meridian.util.format.StringUtils;

import java.util.Properties;

public abstract class AbstractMessageJoiner extends ExtendedPropertyImpl
  implements MessageJoiner
{
  protected SplitSource splitSource;
  protected Properties joinerProperties;
  protected String header = "";

  protected String terminator = "";

  protected FileFormatConfig fileFormatConfig = null;

  protected boolean stop = false;

  public AbstractMessageJoiner(FileFormatConfig fileFormatConfig)
  {
    this.fileFormatConfig = fileFormatConfig;
  }

  public AbstractMessageJoiner(Properties joinerProperties)
  {
    this.joinerProperties = joinerProperties;
  }

  public SplitSource getSplitSource()
  {
    return this.splitSource;
  }

  public void setSplitSource(SplitSource splitSource)
  {
    this.splitSource = splitSource;
  }

  public Properties getJoinerProperties()
  {
    return this.joinerProperties;
  }

  /**
   * Null values are skipped. Each call converts the current values again, so a second call acts on
   * text that was already converted.
   */
  public void init()
  {
    if (this.header != null)
      this.header = StringUtils.convertEscapedChars(this.header);
    if (this.terminator != null)
      this.terminator = StringUtils.convertEscapedChars(this.terminator);
  }

  public String getHeader()
  {
    return this.header;
  }

  public void setHeader(String header)
  {
    this.header = header;
  }

  public FileFormatConfig getFileFormatConfig()
  {
    return this.fileFormatConfig;
  }

  public String getTerminator()
  {
    return this.terminator;
  }

  public void setTerminator(String terminator)
  {
    this.terminator = terminator;
  }

  public void stop()
  {
    this.stop = true;
  }

  public boolean shouldStop()
  {
    return this.stop;
  }

  public void sendTrailers(JoinedMessageReceiver receiver)
  {
    receiver.receiveTrailer(getTerminator());
  }
}
