/*
 * Runs the page view's initAttachHelper on the worker thread, with no step before or after and no
 * result.
 */
package com.bririzo.ui.reader;

import com.bririzo.ui.utils.CPDFWorker;

class InitAttachHelperJob extends CPDFWorker.Job<Void>
{
  final CPDFPageView pageView;
  
  InitAttachHelperJob(CPDFPageView pageView)
  {
    super();
    this.pageView = pageView;
  }

  @Override
  public Void doInBackground()
  {
    this.pageView.initAttachHelper();
    return null;
  }
}
