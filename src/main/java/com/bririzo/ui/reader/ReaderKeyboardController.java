package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.PointF;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;

import com.bririzo.core.edit.KeyboardInputListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReaderKeyboardController {


    private CPDFPageView currentPage = null;

    private android.graphics.PointF caretPoint = new android.graphics.PointF();

    private int caretHeight = 100;

    private boolean canScroll = true;

    private int scrollDelta = 0;
    private int lastLimit;
    private float pendingScroll;
    /**
     * A correction that applied after the view has scrolled
     */
    public static float scrollCorrection;
    private ReaderView readerView;
    private static long lastThrottleTime;

    public ReaderKeyboardController(ReaderView readerView) {
        this.readerView = readerView;
    }

    public void showKeyboard(final View view) {
        if (readerView == null || !(readerView instanceof CPDFReaderView)){
            return;
        }
        KeyboardInputConnection inputConnection = (KeyboardInputConnection) readerView.getInputConnection();
        if (inputConnection != null) {
            inputConnection.setComposingEnabled(true);
        }

        view.postDelayed(() -> {
            Context context = view.getContext();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    int getScrollDelta() {
        return scrollDelta;
    }

    int getLastLimit() {
        return lastLimit;
    }

    void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    void setCaretPoint(PointF caretPoint) {
        this.caretPoint = caretPoint;
    }

    void setCurrentPage(CPDFPageView currentPage) {
        this.currentPage = currentPage;
    }

    void setCaretHeight(int caretHeight) {
        this.caretHeight = caretHeight;
    }

    void scrollReader(int delta, int limit) {
        if (readerView == null || !(readerView instanceof CPDFReaderView)){
            return;
        }
        if (!canScroll) {
            canScroll = true;
            scrollReader(0, 100000);
            return;
        }
        int[] location = new int[2];
        readerView.getLocationOnScreen(location);
        float py, fix = 0;
        if (currentPage != null) {
            py = caretPoint.y + currentPage.getTop() + location[1];
            currentPage.cancelEditSelections();
        } else {
            if (delta != 0) {
                return;
            }
            py = 0;
        }
        if (py + caretHeight > limit)
            fix = py - limit + caretHeight;
        if (delta == 0) {
            if (pendingScroll != 0) {
                readerView.extraHeight -= pendingScroll;
                pendingScroll = 0;
                readerView.relayoutPages();
                readerView.scrollBy(0.0F, 1.0F);
                if (readerView.isVerticalMode()) {
                    readerView.checkPageBoundary();
                }
            }
        } else {
            readerView.extraHeight += delta - pendingScroll;
            pendingScroll = delta;
            readerView.relayoutPages();
            readerView.scrollBy(0, fix);
        }
        scrollCorrection = fix;
        scrollDelta = delta;
        lastLimit = limit;
    }

    private static boolean isThrottlePassed() {
        if (System.currentTimeMillis() - lastThrottleTime > 100) {
            lastThrottleTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }


    public void hideKeyboard(View view) {
        if (view == null){
            return;
        }
        view.post(()->{

            Context context = view.getContext();
            if (context == null){
                return;
            }
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    public enum KeyboardType {
        KEYBOARD_SOGOU,
        KEYBOARD_GOOGLE_IME,
        KEYBOARD_SAMSUNG_HONEY_BOARD,
        KEYBOARD_SWYPE,
        KEYBOARD_XUNFEI,
        KEYBOARD_ANDROIDLATIN,
        KEYBOARD_GRAMMARLY,
        KEYBOARD_FLEKSY,
        KEYBOARD_ANYSOFT,
        KEYBOARD_TOUCHPAL,
        KEYBOARD_NUR,
        KEYBOARD_KK,
        KEYBOARD_JIANMEN,
        KEYBOARD_ZIIPIN,
        KEYBOARD_CANTONESE,
        KEYBOARD_XIAOYI,
        KEYBOARD_BAIDU,
        KEYBOARD_BAIDU_HUAWEI,
        KEYBOARD_BAIZI_FANZHONG,
        KEYBOARD_CHROOMA,
        KEYBOARD_LABAN,
        KEYBOARD_OTHERS,
    }

    static class KeyboardInputConnection extends BaseInputConnection {

        private final String sogouImeId = "com.sohu.inputmethod.sogou/.SogouIME";
        private final String sogouXiaomiImeId = "com.sohu.inputmethod.sogou.xiaomi/.SogouIME";
        private final String samsungImeId = "com.samsung.android.honeyboard/.service.HoneyBoardService";
        private final String googleImeId = "com.google.android.inputmethod.latin";
        private final String swypeImeId = "com.nuance.swype.dtc/com.nuance.swype.input.IME";
        private final String iflytekImeId = "com.iflytek.inputmethod/.FlyIME";
        private final String androidLatinImeId = "com.android.inputmethod.latin/.LatinIME";
        private final String grammarlyImeId = "com.grammarly.android.keyboard/.LatinIME";
        private final String fleksyImeId = "com.syntellia.fleksy.keyboard/.Fleksy";
        private final String anySoftKeyboardImeId = "com.menny.android.anysoftkeyboard/.SoftKeyboard";
        private final String touchPalImeId = "com.cootek.smartinputv5/com.cootek.smartinput5.TouchPalIME";
        private final String nurImeId = "com.nur.ime/com.sohu.inputmethod.sogou.NurIME";
        private final String weshineImeId = "im.weshine.keyboard/.WeShineIMS";
        private final String duoduoImeId = "com.qujianpan.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME";
        private final String ziipinImeId = "com.ziipin.softkeyboard.kazakh/com.ziipin.softkeyboard.SoftKeyboard";
        private final String cantoneseImeId = "com.google.android.apps.inputmethod.cantonese/.CantoneseInputMethodService";
        private final String zhuyinImeId = "com.google.android.apps.inputmethod.zhuyin/.ZhuyinInputMethodService";
        private final String huaweiOhosImeId = "com.huawei.ohos.inputmethod/com.android.inputmethod.latin.LatinIME";
        private final String baiduImeId = "com.baidu.input/.ImeService";
        private final String baiduHuaweiImeId = "com.baidu.input_huawei/.ImeService";
        private final String linpusImeId = "com.linpusime_tc.android.linpus_tckbd/.SoftKeyboard";
        private final String chroomaImeId = "com.gamelounge.chroomakeyboard/org.smc.inputmethod.indic.LatinIME";
        private final String labanImeId = "com.vng.inputmethod.labankey/.LatinIME";

        private final KeyboardInputListener listener;
        private KeyboardType keyboardType = KeyboardType.KEYBOARD_OTHERS;
        private View hostView;
        private boolean composingEnabled;
        private boolean pendingComposing;
        private int composingLength;
        private CharSequence composingText;
        private int composingStart;

        public KeyboardInputConnection(View targetView, boolean fullEditor, KeyboardInputListener listener) {
            super(targetView, fullEditor);
            hostView = targetView;
            this.listener = listener;
            composingEnabled = false;
        }

        @Override
        public boolean commitCompletion(CompletionInfo text) {
            return super.commitCompletion(text);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            switch (keyboardType){
                case KEYBOARD_SOGOU:
                    trimPendingDelete(0);
                    if (!hasSupplementaryChar(text)){
                        listener.onKeyboardTextInput(text, "");
                    }
                    composingText = "";
                    composingLength = 0;
                    break;
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                case KEYBOARD_SWYPE:
                    if (!hasSupplementaryChar(text)){
                        listener.onKeyboardTextInput(text, composingText);
                    }
                    pendingComposing = false;
                    composingText = "";
                    composingLength = 0;
                    break;
                case KEYBOARD_BAIDU_HUAWEI:
                    if (TextUtils.isEmpty(text)){
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                        break;
                    }
                    if (!hasSupplementaryChar(text)){
                        listener.onKeyboardTextInput(text, "");
                    }
                    composingText ="";
                    composingLength = 0;
                    break;
                case KEYBOARD_ANDROIDLATIN:
                    trimPendingDelete(text);
                    if (!hasSupplementaryChar(text)){
                        if (composingStart >= 0 && composingStart < composingText.length()){
                            CharSequence lastText = composingText.subSequence(composingStart, composingText.length());
                            listener.onKeyboardTextInput(text, lastText);
                        }else {
                            listener.onKeyboardTextInput(text, composingText);
                        }
                        composingStart = 0;
                    }
                    composingText ="";
                    composingLength = 0;
                    break;
                case KEYBOARD_GRAMMARLY:
                    trimPendingDelete(text);
                    if (text.length() == 1 ){
                        if (text.toString().equals(" ")){
                            listener.onKeyboardTextInput(text, "");
                            composingText= "";
                        }else {
                            composingText= composingText+text.toString();
                            listener.onKeyboardTextInput(text, "");
                        }
                    }else {
                        listener.onKeyboardTextInput(text, composingText);
                        composingText= "";
                    }
                    break;
                case KEYBOARD_XUNFEI:
                    if (!hasSupplementaryChar(text)){
                        listener.onKeyboardTextInput(text, "");
                    }
                    pendingComposing = false;
                    composingText = "";
                    composingLength = 0;
                    break;
                default:
                    trimPendingDelete(text);
                    if (!hasSupplementaryChar(text)){
                        listener.onKeyboardTextInput(text, composingText);
                    }
                    composingText = "";
                    composingLength = 0;
                    break;
            }
            return super.commitText(text, newCursorPosition);
        }

        // Picks the keyboard type from the system's default input method.
        private void detectKeyboardType(){
            String currentIMEId = Settings.Secure.getString(hostView.getContext().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (sogouImeId.equals(currentIMEId) || sogouXiaomiImeId.equals(currentIMEId)){
                keyboardType = KeyboardType.KEYBOARD_SOGOU;
            }else if (!TextUtils.isEmpty(currentIMEId) && ((currentIMEId.contains(googleImeId)) || ( currentIMEId.contains("zhuyin") && currentIMEId.contains("google")) )){
                keyboardType = KeyboardType.KEYBOARD_GOOGLE_IME;
            }else if (samsungImeId.equals(currentIMEId)){
                keyboardType = KeyboardType.KEYBOARD_SAMSUNG_HONEY_BOARD;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("swype")){
                keyboardType = KeyboardType.KEYBOARD_SWYPE;
            } else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("iflytek")){
                keyboardType = KeyboardType.KEYBOARD_XUNFEI;
            } else if (androidLatinImeId.equals(currentIMEId)){
                keyboardType = KeyboardType.KEYBOARD_ANDROIDLATIN;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("grammarly")){
                keyboardType = KeyboardType.KEYBOARD_GRAMMARLY;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("fleksy")){
                keyboardType = KeyboardType.KEYBOARD_FLEKSY;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("anysoftkeyboard")){
                keyboardType = KeyboardType.KEYBOARD_ANYSOFT;
            } else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("TouchPal")){
                keyboardType = KeyboardType.KEYBOARD_TOUCHPAL;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("NurIME")){
                keyboardType = KeyboardType.KEYBOARD_NUR;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("weshine")){
                keyboardType = KeyboardType.KEYBOARD_KK;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("duoduo")){
                keyboardType = KeyboardType.KEYBOARD_JIANMEN;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("ziipin")){
                keyboardType = KeyboardType.KEYBOARD_ZIIPIN;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("cantonese")){
                keyboardType = KeyboardType.KEYBOARD_CANTONESE;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("huawei.ohos")){
                keyboardType = KeyboardType.KEYBOARD_XIAOYI;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.equals(baiduImeId)){
                keyboardType = KeyboardType.KEYBOARD_BAIDU;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.equals(baiduHuaweiImeId)){
                keyboardType = KeyboardType.KEYBOARD_BAIDU_HUAWEI;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.equals(linpusImeId)){
                keyboardType = KeyboardType.KEYBOARD_BAIZI_FANZHONG;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("chrooma")){
                keyboardType = KeyboardType.KEYBOARD_CHROOMA;
            }else if (!TextUtils.isEmpty(currentIMEId) && currentIMEId.contains("labankey")){
                keyboardType = KeyboardType.KEYBOARD_LABAN;
            }else {
                keyboardType = KeyboardType.KEYBOARD_OTHERS;
            }
        }

        public void setComposingEnabled(boolean composingEnabled) {
            this.composingEnabled = composingEnabled;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            switch (keyboardType){
                case KEYBOARD_BAIZI_FANZHONG:
                case KEYBOARD_GOOGLE_IME:
                case KEYBOARD_BAIDU:
                case KEYBOARD_LABAN:
                    for (int i = 0; i < beforeLength; i++ ) {
                        listener.onKeyboardDelete();
                    }
                    return true;
                default:
                    if (beforeLength == 1 && afterLength == 0) {
                        if (keyboardType == KeyboardType.KEYBOARD_ANDROIDLATIN){
                            composingStart = -1;
                            super.deleteSurroundingText(beforeLength, afterLength);
                        }
                        if (keyboardType == KeyboardType.KEYBOARD_GRAMMARLY && composingText.length() > 0 ){
                            composingText= composingText.subSequence(0, composingText.length()-1);
                        }
                        return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                                && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    } else {
                        return super.deleteSurroundingText(beforeLength, afterLength);
                    }
            }
        }

        @Override
        public boolean finishComposingText() {

            switch (keyboardType){
                case KEYBOARD_LABAN:
                case KEYBOARD_GOOGLE_IME:
                case KEYBOARD_CANTONESE:
                case KEYBOARD_BAIZI_FANZHONG:
                    trimPendingDelete(composingLength);
                    composingText = "";
                    composingStart = 0;
                    return super.finishComposingText();

                case KEYBOARD_XUNFEI:
                    if (!hasSupplementaryChar(composingText) && composingText.length() != 0){
                        listener.onKeyboardTextInput(composingText, "");
                    }
                    pendingComposing = false;
                    composingText = "";
                    composingLength = 0;
                    composingStart = 0;
                    return super.finishComposingText();
                case KEYBOARD_SOGOU:
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                    if (!hasSupplementaryChar(composingText) && composingText.length() != 0){
                        listener.onKeyboardTextInput(composingText, composingText);
                    }
                    pendingComposing = false;
                    composingText = "";
                    composingLength = 0;
                    composingStart = 0;
                    return super.finishComposingText();
                default:
                    trimPendingDelete(composingLength);
                    composingStart = 0;
                    return super.finishComposingText();
            }
        }

        @Override
        public CharSequence getTextAfterCursor(int n, int flags) {
            return super.getTextAfterCursor(n, flags);
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            return super.performEditorAction(editorAction);
        }

        @Override
        public boolean performSpellCheck() {
            return super.performSpellCheck();
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (!isThrottlePassed()) {
                    return true;
                }
            }

            if (keyboardType == KeyboardType.KEYBOARD_GRAMMARLY){
                if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    composingText ="";
                }
            }else if (keyboardType == KeyboardType.KEYBOARD_LABAN){
                if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9 && event.getAction() == KeyEvent.ACTION_UP){
                    String text = "" + (event.getKeyCode() - KeyEvent.KEYCODE_0);
                    listener.onKeyboardTextInput(text, "");
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setComposingRegion(int start, int end) {

            switch (keyboardType){
                case KEYBOARD_FLEKSY:
                case KEYBOARD_CHROOMA:
                    composingText = "";
                    break;
                case KEYBOARD_SWYPE:
                case KEYBOARD_XIAOYI:
                    pendingComposing = true;
                    composingStart = composingLength = end - start;
                    break;
                case KEYBOARD_ANDROIDLATIN:
                    pendingComposing = true;
                    if (composingStart < 0 ){
                        composingStart = 0;
                        composingLength = end -start;
                    }else {
                        composingLength = end -start;
                        composingStart = composingLength;
                    }
                    break;
                case KEYBOARD_SOGOU:
                case KEYBOARD_SAMSUNG_HONEY_BOARD:
                    updateComposing(end - start);
                    break;
                case KEYBOARD_GRAMMARLY:
                    break;
                default:
                    updateComposing(end - start);
            }

            return super.setComposingRegion(start, end);
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            switch (keyboardType){
                case KEYBOARD_FLEKSY:
                case KEYBOARD_CHROOMA:
                    listener.onKeyboardTextInput(text, composingText);
                    composingText = text;
                    break;
                default:
                    updateComposing(text);
                    composingText = text;
                    composingLength = text.length();
                    listener.onKeyboardComposingText(text);
            }
            return false;
        }

        public void reset() {
            pendingComposing = false;
            composingLength = 0;
            composingText = "";
            composingStart = 0;
            detectKeyboardType();
        }

        // Sends a delete when the pending composing text is longer than the new text.
        private void trimPendingDelete(Object text) {
            if (!composingEnabled || !pendingComposing) return;
            pendingComposing = false;
            int length = 0;
            if (text instanceof Integer) {
                length = (Integer) text;
            } else if (text instanceof CharSequence){
                length = ((CharSequence) text).length();
            }
            if (composingLength > length) {
                sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            composingLength = 0;
        }

        private boolean hasSupplementaryChar(CharSequence text) {
            String charReg = "[^\\u0000-\\uFFFF]";
            Pattern pattern = Pattern.compile(charReg);
            Matcher matcher = pattern.matcher(text);
            return matcher.find();
        }

        private void updateComposing(Object text){
            if (composingEnabled){
                if (!pendingComposing){
                    pendingComposing = true;
                }
            }
            if (!pendingComposing) return;
            int length = 0;
            if (text instanceof Integer) {
                length = (Integer) text;
            } else if (text instanceof CharSequence){
                length = ((CharSequence) text).length();
            }
            if (composingLength > length) {
                sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }else {
                if (text instanceof CharSequence){
                    switch (keyboardType){
                        case KEYBOARD_GOOGLE_IME:
                            case KEYBOARD_LABAN:
                            if ( !TextUtils.isEmpty((CharSequence)text) && ((CharSequence) text).length() > 0 ){
                                if (((CharSequence) text).length() > composingLength){
                                    CharSequence composingText = ((CharSequence) text).subSequence(composingLength, ((CharSequence) text).length());
                                    listener.onKeyboardTextInput(composingText, "");
                                }
                            }
                            break;
                        case KEYBOARD_SOGOU:
                        case KEYBOARD_SAMSUNG_HONEY_BOARD:
                            listener.onKeyboardTextInput((CharSequence) text, composingText);
                            composingText = text.toString();
                            break;
                        case KEYBOARD_ANDROIDLATIN:
                        case KEYBOARD_JIANMEN:
                        case KEYBOARD_TOUCHPAL:
                        case KEYBOARD_ANYSOFT:
                        case KEYBOARD_NUR:
                        case KEYBOARD_KK:
                        case KEYBOARD_CANTONESE:
                        case KEYBOARD_ZIIPIN:
                        case KEYBOARD_BAIZI_FANZHONG:
                            if ( !TextUtils.isEmpty((CharSequence)text) && ((CharSequence) text).length() > 0 ){
                                char last = ((CharSequence) text).charAt(((CharSequence) text).length() - 1);
                                if(!hasSupplementaryChar(last+"")){
                                    listener.onKeyboardTextInput(last+"", "");
                                }
                            }
                            break;
                        case KEYBOARD_SWYPE:
                        case KEYBOARD_XIAOYI:
                            if (composingStart > 0){
                                if ( !TextUtils.isEmpty((CharSequence)text) && ((CharSequence) text).length() > 0 ){
                                    char last = ((CharSequence) text).charAt(((CharSequence) text).length() - 1);
                                    if (!hasSupplementaryChar(last+"")){
                                        listener.onKeyboardTextInput(last+"","");
                                    }
                                }
                            }else{
                                listener.onKeyboardTextInput((CharSequence) text, composingText);
                                composingText = text.toString();
                            }
                            break;

                        case KEYBOARD_OTHERS:
                        case KEYBOARD_GRAMMARLY:
                        case KEYBOARD_FLEKSY:
                        case KEYBOARD_XUNFEI:
                    }

                }

            }
            composingLength = length;
        }
    }
}
