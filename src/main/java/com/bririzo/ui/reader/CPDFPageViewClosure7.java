package com.bririzo.ui.reader;

import com.bririzo.ui.utils.CPDFWorker;

class CPDFPageViewClosure7 extends CPDFWorker.Job<Void>
{
  final CPDFPageView outer;
  
  CPDFPageViewClosure7(CPDFPageView pageView)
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
