/*
 * Adapts the downloader service's connect and disconnect callbacks to two abstract hooks; the
 * final overrides keep subclasses from bypassing the forwarding.
 */
package com.baidu.browser.util.download;

import com.liulishuo.filedownloader.FileDownloadConnectListener;

public abstract class DownloadFinishListener extends FileDownloadConnectListener {

	public abstract void onServiceConnected();

	public abstract void onServiceDisconnected();

	@Override
	public final void connected() {
		onServiceConnected();
	}

	@Override
	public final void disconnected() {
		onServiceDisconnected();
	}
}
