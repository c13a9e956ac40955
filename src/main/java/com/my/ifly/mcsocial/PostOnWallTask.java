/*
 * Runnable that opens the network's post-on-wall dialog with the prepared MCSPost from the UI
 * thread; PostOnWallListener reports back through callbacks.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.PostCallbacks;
import com.my.mcsocial.MCSPost;
import com.my.mcsocial.MCSocial;

final class PostOnWallTask implements Runnable
{
	final MCSocial social;
	final MCSPost post;
	final PostCallbacks callbacks;
	
	PostOnWallTask(MCSocial social, MCSPost post, PostCallbacks callbacks)
	{
		this.social = social;
		this.post = post;
		this.callbacks = callbacks;
	}
	@Override
	public void run() {
		MCSocialWrapper.logDebug("Post on wall...");
		social.postOnWallDialog(post, new PostOnWallListener(this));
	}
}
