/*
 * Downloads a URL into memory through an IDownloader. If the download status matches
 * Result.SUCCESS under Result.MASK, it hands the bytes to the subclass's loadFromStream for
 * parsing into the result. Subclasses supply the result object through createResult, and init and
 * destroy pass straight through to the downloader. Parse failures are not thrown; they become
 * status codes on the same result, so callers check getResult instead of catching exceptions.
 */
package com.cyvotia.app400500.provider;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.net.IDownloader;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements
        IDataProvider<T, P, R> {

    private IDownloader downloader;

    public UrlDataProvider(IDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void init(Context context) {
        downloader.init(context);
    }

    @Override
    public R getData(Context context, P providable, final ICallback<?> callback) {

        // The result is created first so that both the downloader's status and any later parse
        // failure can be recorded on the one object that is returned.
        R result = createResult();

        String url = providable.getUrl();
        byte[] memoryBuffer = null;
        
        OutputStream out = null;
        try {
        	out = new ByteArrayOutputStream();
    		LogSystem.getLogger().info("Writing data to memory buffer");
    		// The downloader's return value becomes the status, and its bytes go to the in-memory
    		// stream rather than to a file.
    		result.setResult(downloader.get(url, out, callback));
    		// The byte copy is taken before close; closing a ByteArrayOutputStream does not
    		// discard its contents in any case.
    		memoryBuffer = ((ByteArrayOutputStream)out).toByteArray();
    		LogSystem.getLogger().info("Data written to memory buffer");
        }
        finally {
        	if(out != null) {
        		try {
        			out.close();
        		}
        		catch(IOException ioe) {
        			ErrorHandler.handleException(ioe);
        		}
        	}
        }

        // only parse when the download result carries the success flag
        if ((result.getResult() & Result.MASK) == Result.SUCCESS) {

        	// memoryBuffer is set by this point: an exception from downloader.get propagates out
        	// of getData, so this branch is reached only after toByteArray has run.
        	InputStream fin = new ByteArrayInputStream(memoryBuffer);

            try {
                loadFromStream(context, result,  providable, fin);
            } catch (SAXException saxe) {
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(saxe);
            } catch (DOMException de) {
                result.setResult(Result.RESULT_FAIL_BAD_FEED);
                ErrorHandler.handleException(de);
            } catch (ParserConfigurationException pce) {
                result.setResult(0x10001111);
                ErrorHandler.handleException(pce);
            } catch (Exception e) {
                // Any other failure from the subclass parser, such as an I/O error, is logged as a
                // warning with the URL and reported as RESULT_FAIL_IO_ERROR.
                ErrorHandler.handleWarning("Connection failure " + providable.getUrl(), e);
                result.setResult(Result.RESULT_FAIL_IO_ERROR);
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void destroy(Context context) {
        if (downloader != null) {
            downloader.destroy(context);
        }
    }

    public abstract R createResult();
    public abstract boolean isRemoveTempFileAfterDownload();
    public abstract void loadFromStream(Context context, R result, P providable, InputStream stream) throws Exception;
    public abstract File getLocalTempFileForDownload(Context context, P providable);
}
