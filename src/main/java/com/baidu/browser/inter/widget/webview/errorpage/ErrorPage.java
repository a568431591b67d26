/*
 * Builds a javascript: URL that, when loaded, makes sure an html element exists, resets its style
 * and runs code built from two localized raw-resource templates. The head template is formatted
 * with the not-found text and the body, and the body is itself a template, formatted with the
 * reason, suggestion and refresh texts after its double quotes are escaped. For Persian and Arabic
 * locales the script also sets right-to-left direction and right-aligns every span. Both resources
 * are read on every call, which is why the method is meant for a worker thread.
 */
package com.baidu.browser.inter.widget.webview.errorpage;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ErrorPage {
    
    private volatile static ErrorPage instance;
    
    /**
     * Lazily created singleton using double-checked locking; the volatile field makes the
     * published instance visible to all threads. The page-building methods are static and don't
     * need the instance.
     */
    public static ErrorPage getInstance() {
        if (instance == null) {
            synchronized (ErrorPage.class) {
                if (instance == null) {
                    instance = new ErrorPage();
                }
            }
        }
        return instance;
    }
    
    private ErrorPage() {
    }
    
    @WorkerThread
    public static String getErrorPageHtml() {
        String body = readBodyContent();
        Logger.debug("loadErrorPageHtml", "loadErrorPageHtml : " + body);
        // Double quotes are backslash-escaped, so class="x" becomes class=\"x\" and the body can
        // sit inside a double-quoted string.
        String errorBodyContent = body == null ? "" : body.replace("\"", "\\\"");
        
        String errorContent = readHeadContent();
        Context context = AppContextHolder.getAppContext();
        // The body is formatted first with reason, suggestion and refresh label, then passed as
        // the second argument to the head format; a literal percent sign in either template has to
        // be written as %% or String.format rejects it.
        String errorPageHtml =
                String.format(
                        errorContent,
                        context.getString(R.string.webview_not_found),
                        
                        String.format(
                                errorBodyContent,
                                context.getString(R.string.webview_cant_open_reason),
                                context.getString(R.string.webview_cant_open_suggest),
                                context.getString(R.string.common_action_refresh)));
        String js = "javascript:{"
                + "var html = document.getElementsByTagName('html')[0];"
                + "if (!html) { document.write('<html></html>'); }"
                + "html = document.getElementsByTagName('html')[0];" + "html.setAttribute('style','');"
                + errorPageHtml + "}";
        
        // The ISO language code of the current locale, such as fa or ar, chooses between the two
        // script variants.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // right-to-left layout for Persian and Arabic
        if (null != language) {
            if (language.equalsIgnoreCase("fa") || language.equalsIgnoreCase("ar")) {
                // The right-to-left variant also ends the error script with a semicolon and sets
                // every span to right-aligned text.
                js = "javascript:{"
                        + "var html = document.getElementsByTagName('html').item(0);"
                        + "if (!html) { document.write('<html></html>'); }"
                        + "html = document.getElementsByTagName('html')[0];"
                        + "html.setAttribute('style','direction:rtl;');"
                        + errorPageHtml
                        + ";"
                        + "var spanlist = document.getElementsByTagName('span');"
                        + "for(i=0; i<spanlist.length;i++){"
                        + "spanlist[i].setAttribute('style','text-align:right;');" + "}"
                        + "}";
            }
        }
        
        return js;
    }
    
    /**
     * Reads the body resource line by line and joins the lines with no separator, so line breaks
     * in the file disappear; after an IOException it returns whatever had been read up to that
     * point.
     */
    private static String readBodyContent() {
        InputStream is = AppContextHolder.getAppContext().getResources()
                .openRawResource(R.raw.webview_error_page_body_content);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return buffer.toString();
    }
    
    /**
     * Reads the whole head resource in one read sized by available() and decodes it with the
     * platform default charset; if an IOException occurs before the decode, it returns null.
     */
    private static String readHeadContent() {
        String head = null;
        InputStream is = null;
        
        try {
            is = AppContextHolder.getAppContext().getResources()
                    .openRawResource(R.raw.webview_error_page_head_content);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            head = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return head;
    }
}
