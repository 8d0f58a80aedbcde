/*
 * Implements Platform with libGDX local files, plain Java threads, PNG screen capture and HTTP
 * image download. Thread decisions rest on the thread name stored in mainThreadName, so
 * setMainThread should be called from the main thread if the object is built on another one.
 * postTask either starts a new named thread or runs the task inline, and loadPixmap relies on it
 * to send its request away from the calling thread.
 */
package app.platform;

import app.logging.ErrorReporter;
import app.platform.zip.ZipStreams;
import app.platform3.Platform;
import com.solvetor.utils.text.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.TimeUtils;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.util.Locale;
import java.util.zip.ZipFile;

public class PlatformApp extends Platform {
	/**
	 * Captured from whichever thread constructs the object.
	 */
	public String mainThreadName = Thread.currentThread().getName();

	@Override public FileHandle getFile(String name) {
		return Gdx.files.local(name);
	}

	@Override public void saveScreenshot() {
		var pixmap = grabPixmap(true);
		PixmapIO.writePNG(Gdx.files.local("./data/" + TimeUtils.millis() + ".png"), pixmap);
		pixmap.dispose();
	}

	@Override public void setMainThread() {
		this.mainThreadName = Thread.currentThread().getName();
	}

	public boolean isMainThread() {
		// Compares thread names, not thread objects; when no name is recorded, every thread counts
		// as the main one.
		return this.mainThreadName == null || StringUtils.equals(Thread.currentThread().getName(), this.mainThreadName);
	}

	@Override public void postTask(Runnable task, String name, boolean daemon, boolean inThread) {
		// Work requested from the main thread always moves to a new thread; from any other thread
		// it runs inline unless inThread forces a new one.
		if (isMainThread() || inThread) {
			var thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} catch (Exception e) {
						ErrorReporter.handle(e, true);
					}
				}
			}, name);
			thread.setDaemon(daemon);
			thread.start();
		} else {
			// Exceptions thrown here are not caught and reach the caller.
			task.run();
		}
	}

	@Override public String getThreadName() {
		return Thread.currentThread().getName();
	}

	@Override public ByteArrayOutputStream readFirstZipEntry(FileHandle file) throws IOException {
		try (var zip = new ZipFile(file.file())) {
			return ZipStreams.readFirstEntry(zip);
		}
	}

	@Override public void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	@Override public void writeFile(String name, byte[] contents) {
		var temp = Gdx.files.local(name + ".tmp");
		var file = Gdx.files.local(name);
		// Writing to a .tmp file and then moving it means the target name only ever receives fully
		// written contents.
		temp.writeBytes(contents, false);
		temp.moveTo(file);
	}

	@Override public byte[] readFile(String name) {
		var file = Gdx.files.local(name);
		if (!file.exists()) {
			return null;
		}
		return file.readBytes();
	}
	public final Pixmap grabPixmap(boolean flip) {
		// pbytes holds the framebuffer in the same RGBA8888 layout as the pixmap created next,
		// sized to the current graphics width and height.
		byte[] pbytes = ScreenUtils.getFrameBufferPixels(flip);
		var pixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
		java.nio.ByteBuffer pixels = pixmap.getPixels();
		((Buffer) pixels).clear();
		pixels.put(pbytes);
		((Buffer) pixels).position(0);
		return pixmap;
	}

	@Override public void loadPixmap(String url, PlatformListener listener) {
		try {
			var request = new Net.HttpRequest("GET");
			request.setUrl(url);
			var httpListener = new Net.HttpResponseListener() {
				@Override public void handleHttpResponse(Net.HttpResponse httpResponse) {
					byte[] data = httpResponse.getResult();
					// An empty or missing body is reported as a failure.
					if (data == null || data.length == 0) {
						listener.failed(new IOException("Empty image from " + url));
						return;
					}
					try {
						var pixmap = new Pixmap(data, 0, data.length);
						listener.loaded(pixmap);
					} catch (Exception e1) {
						// data that cannot be decoded as an image is reported as a failure
						listener.failed(e1);
					}
				}
				@Override public void failed(Throwable t) {
					listener.failed(t);
				}

				@Override public void cancelled() {
					// Cancellation reaches the caller as an ordinary failure.
					failed(new Exception("Request cancelled"));
				}
			};
			// The request is sent from a new daemon thread named download-image.
			getInstance().postTask(new Runnable() {
				@Override public void run() {
					Gdx.net.sendHttpRequest(request, httpListener);
				}
			}, "download-image", true, true);
		} catch (Exception e) {
			listener.failed(e);
		}
	}

	@Override public void openUrl(String url, String target) {
		
	}

	@Override public void savePixmap(FileHandle file, Pixmap pixmap) {
		PixmapIO.writePNG(file, pixmap);
	}

	@Override public String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
