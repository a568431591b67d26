/*
 * Maps raw rows to a MemeFeedsModel off the UI thread: Gson turns the rows into a JSON tree, then
 * reads that tree back as a list of Item via MemeFeedsInteractor.itemListType.
 */
package com.baidu.browser.domain.content.meme.feeds;

import com.baidu.browser.domain.content.meme.model.MemeFeedsModel;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Callable;

final class JsonToFeedsModelCallable implements Callable<MemeFeedsModel> {
	
	final Object data;
	
	JsonToFeedsModelCallable(Object data) {
		this.data = data;
	}

	@Override
	public MemeFeedsModel call() throws Exception {
		Gson gson = new Gson();
		List<MemeFeedsModel.Item> list = gson.fromJson(gson.toJsonTree(data), MemeFeedsInteractor.itemListType);
		MemeFeedsModel model = new MemeFeedsModel();
		model.list = list;
		return model;
	}
	
}
