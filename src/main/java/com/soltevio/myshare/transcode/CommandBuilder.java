/*
 * Collects command-line arguments in order for a process launch, with a space-joined form used for
 * logging.
 */
package com.soltevio.myshare.transcode;

import java.util.ArrayList;
import java.util.List;

public class CommandBuilder{
    private List<String> cmd=new ArrayList<String>();

	public void clear() {
		cmd.clear();
	}

	public CommandBuilder append(String... args){
		for(String arg:args){
			cmd.add(arg);
		}
		return this;
	}

	public CommandBuilder appendSplitSpace(String arg){
		// Splits on single spaces after trimming, so "-s 640x360" adds two arguments; two spaces
		// in a row add an empty one.
		String args[]=arg.trim().split(" ");
		for(String arg1:args){
			cmd.add(arg1);
		}
		return this;
	}

	public String toString(){
		StringBuilder sb=new StringBuilder();
		for(String arg:cmd){
			sb.append(" "+arg);
		}
		return sb.toString();
	}

	public List<String> toStringList() {
		return cmd;
	}
}
