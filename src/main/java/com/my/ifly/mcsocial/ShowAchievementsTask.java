/*
 * Runnable that starts the achievements display by first checking login asynchronously.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;

final class ShowAchievementsTask  implements Runnable {

	ShowAchievementsTask()
	{
		
	}
	
	@Override
	public void run() {
		MCSGoogleGames.instance().isLoggedInAsync(new ShowAchievementsLoggedInCheck(this));
	}
	
	
}
