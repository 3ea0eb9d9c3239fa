/*
 * Shows and hides the edit context menu for an annotation proxy through the reader view's
 * context-menu listener. Both methods cast to the CPDFReaderView and CPDFPageView types and do
 * nothing when a view or the listener is null.
 */
package com.bririzo.ui.proxy;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public abstract class CPDFAnnotImpl<Annotation extends CPDFAnnotation> extends CPDFBaseAnnotImpl<Annotation> {

    protected void dismissContextMenu(ReaderView readerView){
        if(readerView != null){
            CPDFReaderView v = (CPDFReaderView)readerView;
            IContextMenuShowListener listener = v.getContextMenuShowListener();
            if(listener != null){
                listener.dismissContextMenu();
            }
        }
    }

    protected void showContextMenu(ReaderView readerView, PageView pageView, RectF rectF){
        if(pageView != null && readerView != null){
            CPDFReaderView v = (CPDFReaderView)readerView;
            IContextMenuShowListener listener = v.getContextMenuShowListener();
            if(listener != null){
                // The proxy itself and the given rect are passed, always with the Edit menu type.
                listener.showContextMenu((CPDFPageView)pageView, this, rectF, IContextMenuShowListener.ContextMenuType.Edit);
            }
        }
    }


}
