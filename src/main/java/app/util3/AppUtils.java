package app.util3;

import app.catalogue.AppState;

import encoding.EncodeOptions;
import encoding.EncodeStrategy;
import encoding.ResourceEncoder;

import viewtags.ViewTag;

import database.SupportDatabase;

import resource.Resource;

import encoder.Encoder;

import sqliteframework.NoBackupDatabase;

import com.bumptech.glide.RequestManager;

import simpleresource.SimpleResource;

import gif.GifDrawable;

import viewtree.ViewTreeBlock;

import bitmap.transcode.ResourceTranscoder;

import lifecycle.LifecycleHook;

import logging.Logger2;

import streams.InputStreamSource;
import streams.RealBufferedSink;
import streams.RealBufferedSource;
import streams.SocketSink;
import streams.SocketSource;
import streams.SocketTimeout;
import streams.Timeout;
import streams.Util;
import streams.Sink;
import streams.Source;

import hex.HexUtils;

import kotlin.ResultKt;
import result.Unit;

import collections.CollectionUtils;
import collections.ListUtils;
import collections.SingletonLists;

import detach.DetachListener;
import detach.ViewDetachListeners;

import buffers.BufferUtils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.adapter2.TypedDelegate;

import callbacks.PdfCallback;

import com.bumptech.glide.Glide;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.exoplayer2.ParserException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.evravan.jewelflowpro.common.models.DesignItem;

import appops.OpsCompat;
import appops.OpsCompat29;

import pdf.PdfDownloadTask;

import platform.VersionUtils;

import coroutines.Continuation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import functions.IntentHandler;
import functions.SuspendBlock;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sequences.SequenceBuilder;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import launch.CoroutineStarter;

public final class AppUtils implements Encoder, SupportDatabase.DatabaseFactory, ResourceEncoder, ResourceTranscoder, LifecycleHook {

	/**
	 * pdfUrl and pdfCallback are process-wide, and startPdfDownload sets them.
	 */
	public static String pdfUrl = "";
	public static PdfCallback pdfCallback;
	public static Boolean instantAppCache;
	public static Context appContext;



	/**
	 * synchronized guards the two static cache fields, which are read and written together.
	 */
	public static synchronized boolean isInstantApp2(@NonNull Context context) {
		Context appContextP = context.getApplicationContext();
		// The cached answer is reused only while the same application context asks. A different
		// context clears it and recomputes.
		if (appContext != null && appContext == appContextP && instantAppCache != null) {
			return instantAppCache;
		}
		instantAppCache = null;
		// Where the platform can answer directly, the package manager is asked. Otherwise the
		// presence of the instant-apps runtime class on the class loader decides.
		if (VersionUtils.supportsInstantAppCheck()) {
			instantAppCache = appContextP.getPackageManager().isInstantApp();
		} else {
			try {
				context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
				instantAppCache = true;
			} catch (ClassNotFoundException exception) {
				instantAppCache = false;
			}
		}
		appContext = appContextP;
		return instantAppCache;
	}

	public static final boolean isValidPhoneNumber(final String phoneNumberK, final String regionCodeK) {
		final PhoneNumberUtil phoneNumberUtilK = PhoneNumberUtil.getInstance();
		try {
			return phoneNumberUtilK.j(phoneNumberUtilK.o(phoneNumberK, regionCodeK));
		} catch (final NumberParseException e) {
			System.err.println("NumberParseException was thrown: " + e);
			// A number that cannot be parsed for the region counts as invalid rather than
			// throwing.
			return false;
		}
	}

	public static void setIntegerIfSet(@NonNull final MediaFormat format, @NonNull final String key, final int value) {
		// -1 stands for "not set" and leaves the key absent from the format.
		if (value != -1) {
			format.setInteger(key, value);
		}
	}

	public static final void toggleListItem(Object obj, List $this$toggleListItem) {
		Intrinsics.checkNotNullParameter($this$toggleListItem, "<this>");
		// remove(Object) drops only the first equal element, so a list holding a value twice keeps
		// one copy after a toggle.
		if ($this$toggleListItem.contains(obj)) {
			$this$toggleListItem.remove(obj);
		} else {
			$this$toggleListItem.add(obj);
		}
	}

	public static final void clearRange(Object[] objArr, int startIndex, int endIndex) {
		Intrinsics.checkNotNullParameter(objArr, "<this>");
		// Nulls the half-open range [startIndex, endIndex). Nothing happens when startIndex >=
		// endIndex.
		while (startIndex < endIndex) {
			objArr[startIndex] = null;
			startIndex++;
		}
	}

	public static final void setViewTag(View view, ViewTag viewTag) {
		Intrinsics.checkNotNullParameter(view, "<this>");
		// R.id key under which the tag is stored
		view.setTag(2131364645, viewTag);
	}


	public static void setCodecSpecificData(@NonNull final MediaFormat format, @NonNull final List<byte[]> initData) {
		// Codec Specific Data is set in the MediaFormat as ByteBuffer entries with keys csd-0, csd-1, and so on.
		for (int i = 0; i < initData.size(); i++) {
			format.setByteBuffer("csd-" + i, ByteBuffer.wrap(initData.get(i)));
		}
	}

	public static void sharePdf(final Context mContext, Uri pdfUri) {
		// A null Uri does nothing: no intent is built and no chooser is shown.
		if (pdfUri != null) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			final Intent chooserIntent = Intent.createChooser(intent, "Share File");
			final List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
			// Read and write grants go to every activity that resolved for the chooser, since the
			// target is not known until the user picks one.
			for (final ResolveInfo resInfo : resInfoList) {
				final String packageName = resInfo.activityInfo.packageName;
				mContext.grantUriPermission(packageName, pdfUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			mContext.startActivity(chooserIntent);
		}
	}

	public static final SocketSink openBufferedSink(final Socket socket) throws IOException {
		final Logger logger = Util.logger;
		final SocketTimeout timeout = new SocketTimeout(socket);
		final OutputStream sink = socket.getOutputStream();
		Intrinsics.checkNotNullExpressionValue(sink, "getOutputStream(...)");
		// Both sinks share one SocketTimeout, so the inner writer and the outer wrapper observe
		// the same deadline.
		final SocketSink outputSink = new SocketSink(1, sink, timeout);
		return new SocketSink(0, timeout, outputSink);
	}

	public static final SocketSource openBufferedSource(final Socket socket) throws IOException {
		final Logger logger = Util.logger;
		final SocketTimeout timeout = new SocketTimeout(socket);
		final InputStream inputStream = socket.getInputStream();
		Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
		// The stream source and the outer SocketSource share one SocketTimeout.
		final InputStreamSource source = new InputStreamSource(inputStream, timeout);
		return new SocketSource(timeout, source);
	}


	public static final InputStreamSource openSource(final InputStream $this$source) {
		final Logger logger = Util.logger;
		Intrinsics.checkNotNullParameter($this$source, "<this>");

		return new InputStreamSource($this$source, new Timeout());
	}


	public static void runSuspend(SuspendBlock block, Object receiver, Continuation completion) {
		// Whether creating or starting the coroutine throws, completion first receives the failure
		// and the throwable is then rethrown. The caller sees it twice: once through completion
		// and once as the exception.
		try {
			Continuation c = app.push.AppUtils.createCoroutine(block, receiver, completion);
			CoroutineStarter.startCoroutine(app.push.AppUtils.intercept(c), Unit.INSTANCE, null);
		} catch (Throwable t) {
			completion.resumeWith(ResultKt.createFailure(t));
			throw t;
		}
	}



	/**
	 * Null gives "". Each word gets its first character upper-cased and the rest lower-cased in
	 * the default locale. Only the space character separates words, so tabs and newlines stay
	 * inside a word.
	 */
	public static final String toTitleCase(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder title = new StringBuilder(str.length());
		Pattern pattern = Pattern.compile(" ");
		Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
		Matcher matcher = pattern.matcher(str);
		List parts;
		// With no space the whole string is one part. After the last match, the text following the
		// final space is added as the last part.
		if (!matcher.find()) {
			parts = SingletonLists.listOf(str.toString());
		} else {
			ArrayList foundParts = new ArrayList<>(10);
			int start = 0;
			do {
				foundParts.add(str.subSequence(start, matcher.start()).toString());
				start = matcher.end();
			} while (matcher.find());
			foundParts.add(str.subSequence(start, str.length()).toString());
			parts = foundParts;
		}
		String[] split = (String[]) ((Collection) parts).toArray(new String[0]);
		int i = 0;
		for (String s : split) {
			// Empty parts from leading, trailing or repeated spaces are skipped, so runs of spaces
			// collapse to one. Example: "  hELLO   wORLD " becomes "Hello World".
			if (s.length() > 0) {
				i++;
				if (i == 1) {
					String substring = s.substring(0, 1);
					Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
					Locale default3 = Locale.getDefault();
					Intrinsics.checkNotNullExpressionValue(default3, "getDefault(...)");
					String upperCase = substring.toUpperCase(default3);
					Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
					title.append(upperCase);
					String substring2 = s.substring(1);
					Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
					Locale default4 = Locale.getDefault();
					Intrinsics.checkNotNullExpressionValue(default4, "getDefault(...)");
					title.append(substring2.toLowerCase(default4));
				} else {
					// The separator goes only before the second and later kept words, so the
					// result never starts with a space.
					title.append(" ");
					String substring3 = s.substring(0, 1);
					Intrinsics.checkNotNullExpressionValue(substring3, "substring(...)");
					Locale default5 = Locale.getDefault();
					Intrinsics.checkNotNullExpressionValue(default5, "getDefault(...)");
					String upperCase2 = substring3.toUpperCase(default5);
					Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
					title.append(upperCase2);
					String substring4 = s.substring(1);
					Intrinsics.checkNotNullExpressionValue(substring4, "substring(...)");
					Locale default6 = Locale.getDefault();
					Intrinsics.checkNotNullExpressionValue(default6, "getDefault(...)");
					title.append(substring4.toLowerCase(default6));
				}
			}
		}
		String sb = title.toString();
		Intrinsics.checkNotNullExpressionValue(sb, "toString(...)");
		return sb;
	}

	/**
	 * b is sign-extended by the shift, but the mask keeps only the high nibble, so negative bytes
	 * still give indices 0 to 15. Example: byte -1 gives indices 15 and 15.
	 */
	public static final String toHexString(byte b) {
		char[] cArr = HexUtils.$$digits;

		char[] cArr2 = new char[2];
		// 右移四位，获取高四位的16进制字符
		int i2 = b >> 4 & 0xF;
		cArr2[0] = cArr[i2];
		// 与，获取低四位的16进制字符
		cArr2[1] = cArr[b & 0xF];

		String str = new String(cArr2);
		return str;
	}

	public static File unzipFile(File zipFile, File targetDirectory) throws IOException {
		File unzippedFile = null;
		// Only the first entry of the archive is extracted and later entries are ignored. An
		// archive with no entries returns null.
		try (final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
			byte[] buffer = new byte[8192];
			ZipEntry entry = zipInputStream.getNextEntry();
			if (entry != null) {
				String entryName = entry.getName();
				unzippedFile = new File(targetDirectory, entryName);

				// The entry's parent directory, resolved to a canonical path, must be the target
				// itself or lie under it. A name that climbs out, such as "../x", throws before
				// anything is written. Appending File.separator stops "/data/out2" from passing as
				// a child of "/data/out".
				String canonicalPath = new File(unzippedFile.getParent()).getCanonicalPath();
				String targetPath = targetDirectory.getCanonicalPath();
				if (!canonicalPath.equals(targetPath) && !canonicalPath.startsWith(targetPath + File.separator)) {
					throw new IOException("Zip entry is trying to escape the target directory: " + entryName);
				}

				if (entry.isDirectory()) {
					if (!unzippedFile.isDirectory() && !unzippedFile.mkdirs()) {
						throw new IOException("Failed to create directory: " + unzippedFile.getAbsolutePath());
					}
				} else {
					// Only the file itself is opened here and its parent directories are not
					// created, so a nested entry name needs them to exist already.
					try (FileOutputStream fileOutputStream = new FileOutputStream(unzippedFile)) {
						int bytesRead;
						while ((bytesRead = zipInputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, bytesRead);
						}
					}
				}
			}
		}
		return unzippedFile;
	}



	public static RequestManager getGlideRequestManager(Fragment fragment) {
			Context context = fragment.getContext();
			com.bumptech.glide.util.Preconditions.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() " + "returns null (which usually occurs when getActivity() is called before the Fragment " + "is attached or after the Fragment is destroyed).");
			// A fragment that is not attached has no context and fails with the message above
			// before Glide is reached.
			return Glide.with(fragment);
		}


	public static int decodeFlag3(int i) {
		// Maps 0, 1 and 2 to 1, 2 and 3. Any other input, negative or too large, yields 1.
		// Example: 2 gives 3 and 5 gives 1.
		for (int j : new int[]{1, 2, 3}) {
			if (((j) - 1) == i) {
				return j;
			}
		}
		return 1;
	}

	public static int decodeFlag6(int i) {
		// Maps 0 to 5 onto 1 to 6. Any other input yields 1. Example: 4 gives 5 and -1 gives 1.
		for (int j : new int[]{1, 2, 3, 4, 5, 6}) {
			if (((j) - 1) == i) {
				return j;
			}
		}
		return 1;
	}

	public static final boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
		Intrinsics.checkNotNullParameter(a, "a");
		Intrinsics.checkNotNullParameter(b, "b");
		// Offsets are not range-checked here, so reading past either array throws
		// ArrayIndexOutOfBoundsException. A byteCount of 0 or less returns true.
		for (int i = 0; i < byteCount; i++) {
			if (a[i + aOffset] != b[i + bOffset]) {
				return false;
			}
		}
		return true;
	}

	public static final String decodeBase64Utf8(String str) {
		// Flag 0 is Base64.DEFAULT, and malformed input makes Base64.decode throw
		// IllegalArgumentException. The decoded bytes are read as UTF-8 and then trimmed.
		byte[] decode = Base64.decode(str, 0);
		Intrinsics.checkNotNull(decode);
		Charset charset = StandardCharsets.UTF_8;
		Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
		String str2 = new String(decode, charset);
		String trim = StringsKt.trim((CharSequence) str2).toString();
		return trim;
	}

	public static final RealBufferedSource toBufferedSource(final Source $this$buffer) {
		Intrinsics.checkNotNullParameter($this$buffer, "<this>");
		return new RealBufferedSource($this$buffer);
	}

	public static final RealBufferedSink toBufferedSink(final Sink $this$buffer) {
		Intrinsics.checkNotNullParameter($this$buffer, "<this>");
		return new RealBufferedSink($this$buffer);
	}

	public static final void notifyViewDetached(final View $this$notifyDetached) {
		Intrinsics.checkNotNullParameter($this$notifyDetached, "<this>");

		ViewTreeBlock viewTreeBlock = new ViewTreeBlock($this$notifyDetached, null);
		SequenceBuilder sequenceBuilder = new SequenceBuilder();
		// Each view the sequence yields is handled in turn, starting from the sequence built over
		// this view.
		sequenceBuilder.nextStep = app.push.AppUtils.createCoroutine(viewTreeBlock, sequenceBuilder, sequenceBuilder);
		while (sequenceBuilder.hasNext()) {
			final View it = (View) sequenceBuilder.next();
			// R.id key under which the detach listeners are stored
			ViewDetachListeners listenersP = (ViewDetachListeners) it.getTag(2131363622);
			ViewDetachListeners listeners = listenersP;
			// Every visited view gets an empty listener holder if it had none, so the walk leaves
			// this tag on each view even when nothing listens.
			if (listenersP == null) {
				listeners = new ViewDetachListeners();
				it.setTag(2131363622, listeners);
			}
			final java.util.ArrayList<DetachListener> $this$forEachReversed$iv = listeners.listeners;
			int lastIndex = ListUtils.lastIndex($this$forEachReversed$iv);
			// Listeners run from last to first, so the most recently added one is notified first.
			while (-1 < lastIndex) {
				int index = lastIndex--;
				$this$forEachReversed$iv.get(index).onViewDetached();
			}

		}
	}

	public static void checkParse(String str, boolean b) throws ParserException {
		if (!b) {
			throw ParserException.a(null, str);
		}
	}

	public static final void checkOffsetAndCount(long j, long j2, long j3) {
		boolean z = false;
		// (j2 | j3) < 0 catches a negative offset or count in one test, because OR keeps either
		// sign bit. j - j2 < j3 compares without forming j2 + j3, which could overflow. Example:
		// size 10, offset 4, count 7 throws, since 10 - 4 = 6 < 7.
		if ((j2 | j3) < 0 || j2 > j || j - j2 < j3) {
			z = true;
		}
		if (z) {
			throw new ArrayIndexOutOfBoundsException("size=" + j + " offset=" + j2 + " byteCount=" + j3);
		}
	}

	public static int checkPermissionGranted(Context context, String str) {
		int myPid = Process.myPid();
		int myUid = Process.myUid();
		String pkgName = context.getPackageName();
		int result = context.checkPermission(str, myPid, myUid);
		// Status 0 means the permission itself is granted, and only then is the matching app op
		// consulted. Results: 0 is granted; -1 is permission denied or no package for this uid; -2
		// is permission granted but the app op not allowed.
		if (result == 0) {
			result = 0;
			// Below API 23 no op is looked up, so the permission result alone decides.
			if (Build.VERSION.SDK_INT >= 23) {
				str = OpsCompat.permissionToOp(str);
			} else {
				str = null;
			}
			if (str != null) {
				// With no package name, the first package registered for this uid stands in. A uid
				// with no packages counts as denied.
				if (pkgName == null) {
					String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
					if (packagesForUid == null || packagesForUid.length <= 0) {
						return -1;
					}
					pkgName = packagesForUid[0];
				}
				int currentUid = Process.myUid();
				boolean equals = Objects.equals(context.getPackageName(), pkgName);
				if (currentUid == myUid && equals) {
					// On API 29 and above the op must be allowed both for the calling uid and for
					// this app's own uid. The second check runs only if the first returned 0.
					if (Build.VERSION.SDK_INT >= 29) {
						AppOpsManager appOpsManager = OpsCompat29.getAppOpsManager(context);
						result = OpsCompat29.checkOpNoThrow(appOpsManager, str, Binder.getCallingUid(), pkgName);
						if (result == 0) {
							result = OpsCompat29.checkOpNoThrow(appOpsManager, str, myUid, OpsCompat29.getPackageName(context));
						}
					} else if (Build.VERSION.SDK_INT >= 23) {
						result = OpsCompat.checkOp(OpsCompat.getSystemService(context,AppOpsManager.class), str, pkgName);
					} else {
						result = 1;
					}
				} else if (Build.VERSION.SDK_INT >= 23) {
					result = OpsCompat.checkOp(OpsCompat.getSystemService(context,AppOpsManager.class), str, pkgName);
				} else {
					result = 1;
				}
				// Any op mode other than 0 turns an otherwise granted permission into -2.
				if (result != 0) {
					return -2;
				}
			}
			return 0;
		}
		return -1;
	}

	public static final void replaceAllItems(List $this$replaceAll, List items) {
		Intrinsics.checkNotNullParameter($this$replaceAll, "<this>");
		Intrinsics.checkNotNullParameter(items, "items");
		// Clear runs before addAll, so passing the same list as both arguments leaves it empty.
		$this$replaceAll.clear();
		$this$replaceAll.addAll(items);
	}

	public static final ArrayList copyList(List $this$copyList) {
		Intrinsics.checkNotNullParameter($this$copyList, "<this>");
		// Shallow copy: the new list holds the same element references.
		ArrayList arrayList = new java.util.ArrayList<>();
		arrayList.addAll($this$copyList);
		return arrayList;
	}

	/**
	 * Builds one DesignItem from jSONObject and appends it to categories. Keys read with getString
	 * and no has() check are required and throw JSONException if absent. The others are optional
	 * and leave their field unset. It recurses into "subcategory", so nesting of any depth is
	 * parsed.
	 */
	public static void parseCategory(JSONObject jSONObject, ArrayList categories) throws JSONException {
		final DesignItem category = new DesignItem();
		category.id = jSONObject.getString("id");
		category.name = jSONObject.getString("cat_name");
		category.shortCode = jSONObject.getString("short_code");
		category.position = jSONObject.getString("position");
		category.productCount = jSONObject.getString("product_count");
		category.imageType = jSONObject.getString("img_type");
		if (jSONObject.has("story_android_img")) {
			category.storyImage = jSONObject.getString("story_android_img");

		}

		if (jSONObject.has("category_desc")) {
			category.description = jSONObject.getString("category_desc");
		}
		if (jSONObject.has("category_img")) {
			category.categoryImage = jSONObject.getString("category_img");
		}

		if (jSONObject.has("show_atc_matrix")) {
			category.showAtcMatrix = jSONObject.getString("show_atc_matrix");
		}

		if (jSONObject.has("subcategory_view_style")) {
			category.subcategoryViewStyle = jSONObject.getString("subcategory_view_style");
		}
		if (jSONObject.has("display_style_for_imagebutton")) {
			category.imageButtonDisplayStyle = jSONObject.getString("display_style_for_imagebutton");
		}

		if (jSONObject.has("subcategory_height_ratio")) {
			category.subcategoryHeightRatio = jSONObject.getString("subcategory_height_ratio");
		}
		if (jSONObject.has("show_subcat")) {
			category.showSubcategory = jSONObject.getString("show_subcat");
		}

		// is_cat_allocated is written to the shared AppState, not to the item, so the last
		// category parsed that carries the key wins.
		if (jSONObject.has("is_cat_allocated")) {
			AppState.getInstance().minQuantity = jSONObject.getString("is_cat_allocated");
		}

		if (jSONObject.has("branding_text_fg_color")) {
			String fgValue = jSONObject.getString("branding_text_fg_color");
			Intrinsics.checkNotNullExpressionValue(fgValue, "getString(...)");
			// trims characters up to and including the space from both ends
			int start = 0;
			int end = fgValue.length() - 1;
			boolean startFound = false;
			while (start <= end) {
				boolean blank = Intrinsics.compare(fgValue.charAt(!startFound ? start : end), 32) <= 0;
				if (!startFound) {
					if (!blank) {
						startFound = true;
					} else {
						start++;
					}
				} else if (!blank) {
					break;
				} else {
					end--;
				}
			}
			// A value that is empty after trimming counts as absent and falls back to Color.BLACK.
			// Otherwise the trimmed string goes to parseColorString.
			if (fgValue.subSequence(start, end + 1).toString().length() > 0) {
				fgValue = jSONObject.getString("branding_text_fg_color");
				Intrinsics.checkNotNullExpressionValue(fgValue, "getString(...)");
				start = 0;
				end = fgValue.length() - 1;
				startFound = false;
				while (start <= end) {
					boolean blank = Intrinsics.compare(fgValue.charAt(!startFound ? start : end), 32) <= 0;
					if (!startFound) {
						if (!blank) {
							startFound = true;
						} else {
							start++;
						}
					} else if (!blank) {
						break;
					} else {
						end--;
					}
				}
				String fgcolor = fgValue.subSequence(start, end + 1).toString();
				category.brandingTextColor = app.helpers.AppUtils.parseColorString(fgcolor);
			} else {
				category.brandingTextColor = Color.BLACK;
			}
		} else {
			category.brandingTextColor = Color.BLACK;
		}

		if (jSONObject.has("branding_text_bg_color")) {
			String bgValue = jSONObject.getString("branding_text_bg_color");
			Intrinsics.checkNotNullExpressionValue(bgValue, "getString(...)");
			int start = 0;
			int end = bgValue.length() - 1;
			boolean startFound = false;
			while (start <= end) {
				boolean blank = Intrinsics.compare(bgValue.charAt(!startFound ? start : end), 32) <= 0;
				if (!startFound) {
					if (!blank) {
						startFound = true;
					} else {
						start++;
					}
				} else if (!blank) {
					break;
				} else {
					end--;
				}
			}
			// A value that is empty after trimming counts as absent and falls back to Color.WHITE.
			if (bgValue.subSequence(start, end + 1).toString().length() > 0) {
				bgValue = jSONObject.getString("branding_text_bg_color");
				Intrinsics.checkNotNullExpressionValue(bgValue, "getString(...)");
				start = 0;
				end = bgValue.length() - 1;
				startFound = false;
				while (start <= end) {
					boolean blank = Intrinsics.compare(bgValue.charAt(!startFound ? start : end), 32) <= 0;
					if (!startFound) {
						if (!blank) {
							startFound = true;
						} else {
							start++;
						}
					} else if (!blank) {
						break;
					} else {
						end--;
					}
				}
				String bgcolor = bgValue.subSequence(start, end + 1).toString();
				category.brandingBackgroundColor = app.helpers.AppUtils.parseColorString(bgcolor);
			} else {
				category.brandingBackgroundColor = Color.WHITE;
			}
		} else
			category.brandingBackgroundColor = Color.WHITE;

        category.defaultSort = jSONObject.getString("default_sort");
        category.showHomescreen = jSONObject.getString("show_homescreen");


		// "subcategory" is required and must be an array, even when it is empty.
		JSONArray jSONArray = jSONObject.getJSONArray("subcategory");
		category.subcategories = new java.util.ArrayList<>();

		// Add All sub category
		if (jSONArray.length() > 0) {
			// A synthetic "All" entry goes first, but only when there are real children. It reuses
			// the parent's id and display fields, has position "-1", and is kept off the home
			// screen with showHomescreen "0".
			final DesignItem subcategory = new DesignItem();

			subcategory.id = category.id;
			// A category_text_case setting of upper_case, in any letter case, gives "ALL".
			if (StringsKt.equals(AppState.getInstance().settingsMap.get("category_text_case"), "upper_case", true)) {
				subcategory.name = "ALL";
			} else {
				subcategory.name = "All";
			}

			subcategory.shortCode = "All";
			subcategory.position = "-1";
			subcategory.productCount = category.productCount;
			subcategory.categoryImage = category.categoryImage;
			subcategory.imageType = category.imageType;
			subcategory.defaultSort = category.defaultSort;
			subcategory.storyImage = category.storyImage;
			subcategory.showHomescreen = "0";
			subcategory.showAtcMatrix = category.showAtcMatrix;
			subcategory.subcategoryViewStyle = category.subcategoryViewStyle;
			subcategory.imageButtonDisplayStyle = category.imageButtonDisplayStyle;
			subcategory.subcategoryHeightRatio = category.subcategoryHeightRatio;
			subcategory.brandingTextColor = category.brandingTextColor;
			subcategory.brandingBackgroundColor = category.brandingBackgroundColor;
			subcategory.showSubcategory =category.showSubcategory;
			subcategory.subcategories = new java.util.ArrayList<>();

			category.subcategories.add(subcategory);
		}

		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject jSONObject2 = jSONArray.getJSONObject(i);
			Intrinsics.checkNotNull(jSONObject2);
			ArrayList<DesignItem> subcategories = category.subcategories;
			Intrinsics.checkNotNullExpressionValue(subcategories, "subcategories");
			parseCategory(jSONObject2, subcategories);
		}

		// The parent is appended only after all its children parse, so a failure in any child
		// leaves categories without this item.
		categories.add(category);
	}

	public static final void syncFreshchatUser(@NonNull Context context) {
		Intrinsics.checkNotNull(context);
		FreshchatUser freshchatUser = Freshchat.getInstance(context).getUser();
		Intrinsics.checkNotNullExpressionValue(freshchatUser, "getUser(...)");
		freshchatUser.setFirstName(AppState.getInstance().sortOrder);
		freshchatUser.setEmail(AppState.getInstance().refundReason);
		freshchatUser.setPhone(AppState.getInstance().cancelReason, AppState.getInstance().returnReason);

		try {
			// If setUser is refused, the exception is printed and the user update is dropped.
			Freshchat.getInstance(context).setUser(freshchatUser);
		} catch (MethodNotAllowedException methodNotAllowedException) {
			methodNotAllowedException.printStackTrace();
		}
	}

	public static float distance(float f, float f2, float f3, float f4) {
		// Euclidean distance from (f, f2) to (f3, f4). Math.hypot avoids overflow in the squared
		// terms. Example: (0, 0) to (3, 4) gives 5.
		final float f5 = f3 - f;
		final float f6 = f4 - f2;

		return (float) Math.hypot(f5, f6);
	}

	public static void startPdfDownload(Context mContextAct, String mURl, String initPdfUrl, PdfCallback pdfCallbackP) {
		// The callback and URL go into static fields, so a later call replaces those of an earlier
		// download still in progress.
		pdfCallback = pdfCallbackP;
		pdfUrl = initPdfUrl;
		Logger2.v("PDFTool_Url", mURl);
		new PdfDownloadTask(mContextAct, mURl, pdfUrl, new TypedDelegate(mContextAct,6));
	}

	public static final List replaceFirstMatching(ArrayList $this$replaceFirstMatching, IntentHandler predicate, IntentHandler replacement) {
		int index=0;
		Intrinsics.checkNotNullParameter($this$replaceFirstMatching, "<this>");
		Intrinsics.checkNotNullParameter(replacement, "replacement");
		Iterator iterator = $this$replaceFirstMatching.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				index = -1;
				break;
			}
			Object it = iterator.next();
			// The predicate result is cast to Boolean, and only the first matching element is
			// replaced.
			if (((Boolean) predicate.invoke(it)).booleanValue()) {
				break;
			}
			index++;
		}
		// When nothing matches, index is -1 and the same list instance comes back unchanged. On a
		// match, the element is replaced in the list returned by CollectionUtils.toMutableCopy,
		// and that list is returned. Example: [1, 2, 3] with predicate "== 2" and replacement "x *
		// 10" gives [1, 20, 3].
		if (index >= 0 && index < $this$replaceFirstMatching.size()) {
			$this$replaceFirstMatching = CollectionUtils.toMutableCopy($this$replaceFirstMatching);
			int index2 = index;
			$this$replaceFirstMatching.set(index2, replacement.invoke($this$replaceFirstMatching.get(index2)));
		}
		return $this$replaceFirstMatching;
	}

	/**
	 * Same parsing as parseCategory, but the item is returned instead of appended. Its children
	 * are still parsed by parseCategory.
	 */
	public static final DesignItem parseCategoryRoot(JSONObject job) throws JSONException {
		Intrinsics.checkNotNullParameter(job, "job");
		final DesignItem category = new DesignItem();
		category.id = job.getString("id");
		category.name = job.getString("cat_name");

		category.shortCode = job.getString("short_code");
		category.position = job.getString("position");
		category.productCount = job.getString("product_count");
		category.imageType = job.getString("img_type");
		if (job.has("story_android_img")) {
			category.storyImage = job.getString("story_android_img");
		}

		if (job.has("category_desc")) {
			category.description = job.getString("category_desc");
		}
		if (job.has("category_img")) {
			category.categoryImage = job.getString("category_img");
		}
		// default_sort and show_homescreen are required here too and throw JSONException if
		// absent.
		category.defaultSort = job.getString("default_sort");
		if (job.has("show_atc_matrix")) {
			category.showAtcMatrix = job.getString("show_atc_matrix");
		}

		if (job.has("subcategory_view_style")) {
			category.subcategoryViewStyle = job.getString("subcategory_view_style");
		}
		if (job.has("display_style_for_imagebutton")) {
			category.imageButtonDisplayStyle = job.getString("display_style_for_imagebutton");
		}

		if (job.has("subcategory_height_ratio")) {
			category.subcategoryHeightRatio = job.getString("subcategory_height_ratio");
		}
		category.showHomescreen = job.getString("show_homescreen");

		//set display sub cat
		if (job.has("show_subcat")) {
			category.showSubcategory = job.getString("show_subcat");
		}

		if (job.has("is_cat_allocated")) {
			AppState.getInstance().minQuantity = job.getString("is_cat_allocated");
		}

		if (job.has("branding_text_fg_color")) {
			String fgValue = job.getString("branding_text_fg_color");
			Intrinsics.checkNotNullExpressionValue(fgValue, "getString(...)");
			// trims characters up to and including the space from both ends
			int start = 0;
			int end = fgValue.length() - 1;
			boolean startFound = false;
			while (start <= end) {
				boolean blank = Intrinsics.compare(fgValue.charAt(!startFound ? start : end), 32) <= 0;
				if (!startFound) {
					if (!blank) {
						startFound = true;
					} else {
						start++;
					}
				} else if (!blank) {
					break;
				} else {
					end--;
				}
			}
			if (fgValue.subSequence(start, end + 1).toString().length() > 0) {
				fgValue = job.getString("branding_text_fg_color");
				Intrinsics.checkNotNullExpressionValue(fgValue, "getString(...)");
				start = 0;
				end = fgValue.length() - 1;
				startFound = false;
				while (start <= end) {
					boolean blank = Intrinsics.compare(fgValue.charAt(!startFound ? start : end), 32) <= 0;
					if (!startFound) {
						if (!blank) {
							startFound = true;
						} else {
							start++;
						}
					} else if (!blank) {
						break;
					} else {
						end--;
					}
				}
				String fgcolor = fgValue.subSequence(start, end + 1).toString();
				category.brandingTextColor = app.helpers.AppUtils.parseColorString(fgcolor);
			} else {
				category.brandingTextColor = Color.BLACK;
			}
		} else {
			category.brandingTextColor = Color.BLACK;
		}

		if (job.has("branding_text_bg_color")) {
			String bgValue = job.getString("branding_text_bg_color");
			Intrinsics.checkNotNullExpressionValue(bgValue, "getString(...)");
			int start = 0;
			int end = bgValue.length() - 1;
			boolean startFound = false;
			while (start <= end) {
				boolean blank = Intrinsics.compare(bgValue.charAt(!startFound ? start : end), 32) <= 0;
				if (!startFound) {
					if (!blank) {
						startFound = true;
					} else {
						start++;
					}
				} else if (!blank) {
					break;
				} else {
					end--;
				}
			}
			if (bgValue.subSequence(start, end + 1).toString().length() > 0) {
				bgValue = job.getString("branding_text_bg_color");
				Intrinsics.checkNotNullExpressionValue(bgValue, "getString(...)");
				start = 0;
				end = bgValue.length() - 1;
				startFound = false;
				while (start <= end) {
					boolean blank = Intrinsics.compare(bgValue.charAt(!startFound ? start : end), 32) <= 0;
					if (!startFound) {
						if (!blank) {
							startFound = true;
						} else {
							start++;
						}
					} else if (!blank) {
						break;
					} else {
						end--;
					}
				}
				String bgcolor = bgValue.subSequence(start, end + 1).toString();
				category.brandingBackgroundColor = app.helpers.AppUtils.parseColorString(bgcolor);
			} else {
				category.brandingBackgroundColor = Color.WHITE;
			}
		} else
			category.brandingBackgroundColor = Color.WHITE;

		JSONArray subcategoryArray = job.getJSONArray("subcategory");
		category.subcategories = new java.util.ArrayList();
		// Add All sub category
		if (subcategoryArray.length() > 0) {
			final DesignItem subcategory = new DesignItem();
			subcategory.id = category.id;

			if (StringsKt.equals(AppState.getInstance().settingsMap.get("category_text_case"), "upper_case", true)) {
				subcategory.name = "ALL";
			} else {
				subcategory.name = "All";
			}
			subcategory.shortCode = "All";
			subcategory.position = "-1";
			subcategory.productCount = category.productCount;
			subcategory.imageType = category.imageType;
			subcategory.categoryImage = category.categoryImage;
			subcategory.defaultSort = category.defaultSort;
			subcategory.storyImage = category.storyImage;
			subcategory.showHomescreen = "0";
			subcategory.subcategories = new java.util.ArrayList<>();
			subcategory.showAtcMatrix = category.showAtcMatrix;
			subcategory.subcategoryViewStyle = category.subcategoryViewStyle;
			subcategory.imageButtonDisplayStyle = category.imageButtonDisplayStyle;
			subcategory.subcategoryHeightRatio = category.subcategoryHeightRatio;
			subcategory.showSubcategory = category.showSubcategory;
			subcategory.brandingTextColor = category.brandingTextColor;
			subcategory.brandingBackgroundColor = category.brandingBackgroundColor;

			category.subcategories.add(subcategory);
		}

		for (int i = 0; i < subcategoryArray.length(); i++) {
			JSONObject subCatObj = subcategoryArray.getJSONObject(i);
			Intrinsics.checkNotNull(subCatObj);
			ArrayList<DesignItem> subcategories2 = category.subcategories;
			Intrinsics.checkNotNullExpressionValue(subcategories2, "subcategories");
			parseCategory(subCatObj, subcategories2);
		}

		return category;
	}

	public static final String normalizeDecimal(String str) {

		String str2 = "0";
		// Null or empty gives "0", and "NA" in any letter case is returned unchanged. Otherwise
		// every character except digits and '.' is dropped. Examples: "Rs 1,250.50" gives
		// "1250.50", "abc" gives "0", and "." and "0." give "0". Dots are not counted, so "1.2.3"
		// stays as it is.
		if (str == null || str.length() == 0) {
			return str2;
		}
		if (str.equalsIgnoreCase("NA")) {
			return str;
		}
		Pattern compile = Pattern.compile("[^0-9.]");
		Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
		Matcher matcher = compile.matcher(str);
		String replaceAll = matcher.replaceAll("");
		Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
		if (replaceAll.length() != 0) {
			str2 = replaceAll;
		}
		return str2.equals(".") ? "0" : str2.equals("0.") ? "0" : str2;
	}

	public static final String normalizeSignedInteger(String str) {

		String str2 = "0";
		if (str == null || str.length() == 0) {
			return str2;
		}
		// Digits and '-' are kept wherever they appear. Example: "-12 kg" gives "-12" and "10-20"
		// gives "10-20". Input with neither gives "0".
		Pattern compile = Pattern.compile("[^0-9-]");
		Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
		Intrinsics.checkNotNullParameter(str, "input");
		Matcher matcher = compile.matcher(str);
		String replaceAll = matcher.replaceAll("");
		Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
		if (replaceAll.length() != 0) {
			str2 = replaceAll;
		}

		return str2.equals(".") ? "0" : str2.equals("0.") ? "0" : str2;
	}

	public static final String getPhoneNumberValidity(final String phoneNumberK, final String regionCodeK) {
		final PhoneNumberUtil phoneNumberUtilK = PhoneNumberUtil.getInstance();
		try {
			return String.valueOf(phoneNumberUtilK.o(phoneNumberK, regionCodeK).b);
		} catch (final NumberParseException e) {
			System.err.println("NumberParseException was thrown: " + e);
			// On a parse failure the string "false" is returned in place of the field value.
			return "false";
		}
	}

	public static final boolean isSocketNameError(AssertionError $this$isAndroidGetsocknameError) {
		final Logger logger = Util.logger;
		boolean z = false;
		// The result is true only when the error has a cause and its message contains "getsockname
		// failed". An error without a cause always gives false.
		if ($this$isAndroidGetsocknameError.getCause() != null) {
			String message = $this$isAndroidGetsocknameError.getMessage();
			if (message != null) {
				z = StringsKt.contains(message, "getsockname failed", false);
			} else {
				z = false;
			}
		}
		return z;
	}


	public static boolean hasInputType(@NonNull EditText editText) {
		// Only TYPE_NULL counts as no input type; any other value, flags included, counts as
		// having one.
		return editText.getInputType() != InputType.TYPE_NULL;
	}

	@Override
	public void onActivityPreDestroy(Activity activity) {

	}


	@Override
	public SupportDatabase buildDecoder(SupportDatabase.DatabaseConfig cfg) {
		final String name = cfg.name;
		final SupportDatabase.DatabaseCallback callback = cfg.callback;

			// Every setting is passed through unchanged from the config.
			return new NoBackupDatabase(cfg.context, name, callback, cfg.noBackup, cfg.flag);

	}

	@Override
	public EncodeStrategy getEncodeStrategy(EncodeOptions options) {
		return EncodeStrategy.SOURCE;
	}
	@Override
	public Resource transcode(Resource toTranscode, EncodeOptions options) {
		ByteBuffer buffer = ((GifDrawable) toTranscode.get()).state.loader.decoder.getData().asReadOnlyBuffer();
		AtomicReference bufferRef = BufferUtils.bufferRef;
		BufferUtils.BackingArray backingArray;
		if (!buffer.isReadOnly() && buffer.hasArray()) {
			backingArray = new BufferUtils.BackingArray(buffer.array(), buffer.arrayOffset(), buffer.limit());
		} else {
			backingArray = null;
		}
		byte[] data;
		// the backing array is used directly only when it covers the whole buffer
		if (backingArray != null && backingArray.offset == 0 && backingArray.limit == backingArray.data.length) {
			data = buffer.array();
		} else {
			// The copy is read through its own read-only view with position reset to 0. It always
			// holds bytes 0 to limit, and the source buffer's position is left as it was.
			ByteBuffer readOnlyBuffer = buffer.asReadOnlyBuffer();
			data = new byte[readOnlyBuffer.limit()];
			readOnlyBuffer.position(0);
			readOnlyBuffer.get(data);
		}
		return new SimpleResource(data);
	}
	@Override
	public boolean encode(Object data, File file, EncodeOptions options) {
		final GifDrawable drawable = (GifDrawable) ((Resource) data).get();

			try {
				 BufferUtils.writeBufferToFile(drawable.state.loader.decoder.getData().asReadOnlyBuffer(), file);
				return true;
			} catch (IOException e) {
				// A write failure is logged at WARN only when that tag is loggable, and is
				// reported by returning false.
				if (Log.isLoggable("GifEncoder", Log.WARN)) {
					Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
				}

		}

		return false;
	}
}
