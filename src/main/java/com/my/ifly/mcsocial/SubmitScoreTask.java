/*
 * Runnable holding an int score and a leaderboard id; submission waits on an asynchronous login
 * check.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;

final class SubmitScoreTask implements Runnable
{
	final int value;
	final String id;
	
	SubmitScoreTask(int score, String id)
	{
		this.value = score;
		this.id = id;
	}
	
	@Override
	public void run() {
		MCSGoogleGames.instance().isLoggedInAsync(new SubmitScoreLoggedInCheck(this));
	}
}
