/*
 * Loads a paged list of messages into the Message view and marks single pushes as read. The view
 * must be set through setMessage before getMessageList's callback runs. Warnings and errors are
 * shown and also stop the view's loading state.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.MessageModel;
import com.ixtalix.activity.view.personal.Message;

import java.util.List;

public class MessagePresenter
{
	private Message message;
	private MessageModel model = new MessageModel();

	public void setMessage(Message message)
	{
		this.message = message;
	}
	
	
	public void getMessageList(int page){
		model.getMessageList(page, new OnResultListener() {
			@Override
			public void onWarn(String warn) {
				message.showShortWarn(warn);
				message.stopLoading();
			}
			
			@Override
			public void onSuccess(Object result) {
				// Raw List cast; the element type is whatever the model returns.
				message.getMessageListSuccess((List) result);
			}
			
			@Override
			public void onError(String error) {
				message.showShortError(error);
				message.stopLoading();
			}
		});
	}
	
	public void setPushRead(String pushId){
		// No listener is passed, so the view is never told whether marking the push as read
		// worked.
		model.setPushRead(pushId);
	}
	

}
