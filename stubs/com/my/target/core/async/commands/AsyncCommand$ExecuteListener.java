// Stand-in for the ad library's command callback: the result, or null when the command failed.
package com.my.target.core.async.commands;

public interface AsyncCommand$ExecuteListener {
	void onExecute(AsyncCommand command, Object result);
}
