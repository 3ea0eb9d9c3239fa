package com.bririzo.ui.reader;

import com.bririzo.ui.utils.CPDFWorker;

class InitAttachHelperJob extends CPDFWorker.Job<Void>
{
  final CPDFPageView outer;
  
  InitAttachHelperJob(CPDFPageView pageView)
  {
    super();
    this.outer = pageView;
  }

  @Override
  public Void doInBackground()
  {
    this.outer.initAttachHelper();
    return null;
  }
}
