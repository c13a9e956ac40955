package com.my.target.core.facades;

import com.my.target.core.async.commands.AsyncCommand;
import com.my.target.core.async.commands.AsyncCommand$ExecuteListener;
import com.my.target.core.models.AdData;

final class AdLoader$1 implements AsyncCommand$ExecuteListener {
  final AdLoader adLoader;

  AdLoader$1(AdLoader adLoader) {
    this.adLoader = adLoader;
  }

  @Override
  public final void onExecute(AsyncCommand command, Object result) {
    AdData data = (AdData)result;
    // A null result means the command failed, so its error is reported. On success adData is set
    // before onLoad, so listeners see it.
    if (data != null) {
      this.adLoader.adData = data;
      this.adLoader.onLoad(data);
      return;
    }
    this.adLoader.onLoadError(command.getError());
  }
}
