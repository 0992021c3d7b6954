package com.oblatro.meridian.jexl.visitor;

/**
 * One queued layout step of the {@link TreeFormatter}: the command code (0 force, 1 indent,
 * 2 outdent, 3 space) and how many times it applies.
 */
public class FormatCommand {
  private int command;
  private int numCommands;

  FormatCommand(int command, int numCommands) {
    this.command = command;
    this.numCommands = numCommands;
  }

  public int getCommand() {
    return command;
  }

  public int getNumCommands() {
    return numCommands;
  }
}
