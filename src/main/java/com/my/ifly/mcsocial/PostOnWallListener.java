/*
 * Maps the outcome of a wall post to one PostCallbacks call on the owning task.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSPost;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocial.PostOnWallCallback;
import com.my.mcsocial.MCSocialException;

class PostOnWallListener implements PostOnWallCallback {
	final private PostOnWallTask owner;
	PostOnWallListener(PostOnWallTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(MCSocial social, MCSocialException e) {
		MCSocialWrapper.logDebug("Post on wall... ERROR: " + e.getMessage());
		// Failure passes the exception message as error, while success passes an empty error and
		// ignores the returned post.
		owner.callbacks.OnPostOnWallCompleted(false, e.getMessage());
	}

	@Override
	public void onSuccess(MCSocial social, MCSPost post) {
		MCSocialWrapper.logDebug("Post on wall... COMPLETED");
		owner.callbacks.OnPostOnWallCompleted(true, "");
	}
}
