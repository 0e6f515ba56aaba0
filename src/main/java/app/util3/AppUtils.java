/*
 * Shared static helpers for an Android catalogue app: category trees parsed from JSON, numeric and
 * text normalisation, phone number checks, media format setup, byte and list utilities, PDF
 * sharing and downloading, and chat user sync. The two category parsers recurse through nested
 * "subcategory" arrays and put a synthetic "All" entry at the head of each non-empty child list.
 * The static fields are global state. The instant-app fields cache one answer per application
 * context, and startPdfDownload writes the PDF fields before it creates the download task.
 */
package app.util3;

import app.catalogue.AppState;







import com.bumptech.glide.RequestManager;






import logging.Logger2;




import kotlin.collections.CollectionsKt;
import java.util.Collections;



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


import pdf.PdfDownloadTask;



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

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import kotlin.text.StringsKt;
import kotlin.text.StringsKt;


public final class AppUtils {

	/**
	 * Written by startPdfDownload on each call, so it always holds the URL from the most recent
	 * download request.
	 */
	public static String pdfUrl = "";
	public static PdfCallback pdfCallback;
	/**
	 * Cached result of isInstantApp. It is null until the first check and is reused only while
	 * appContext still matches the caller's application context.
	 */
	public static Boolean instantAppCache;
	/**
	 * Identity key for instantAppCache. It stores the application context, never an activity, so
	 * the cache survives across activities of one process.
	 */
	public static Context appContext;



	/**
	 * Synchronized because the two static cache fields are read and written together. Without the
	 * lock, one thread could see a cache value paired with another thread's context.
	 */
	public static synchronized boolean isInstantApp(@NonNull Context context) {
		Context appContextP = context.getApplicationContext();
		if (appContext != null && appContext == appContextP && instantAppCache != null) {
			return instantAppCache;
		}
		// Cleared before recomputing, so the cache stays null if the lookup below throws.
		instantAppCache = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			instantAppCache = appContextP.getPackageManager().isInstantApp();
		} else {
			// Before API level O there is no platform query, so the presence of the instant apps
			// runtime class on the classpath is taken as the answer.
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

	/**
	 * The region code is used for numbers written without a leading '+'. Unparseable input is
	 * logged to stderr and reported as invalid instead of throwing.
	 */
	public static final boolean isValidPhoneNumber(final String phoneNumberK, final String regionCodeK) {
		final PhoneNumberUtil phoneNumberUtilK = PhoneNumberUtil.getInstance();
		try {
			return phoneNumberUtilK.isValidNumber(phoneNumberUtilK.parse(phoneNumberK, regionCodeK));
		} catch (final NumberParseException e) {
			System.err.println("NumberParseException was thrown: " + e);
			return false;
		}
	}

	/**
	 * Treats -1 as "not set", so the format keeps its default for that key. Any other value,
	 * including 0, is written.
	 */
	public static void setIntegerIfSet(@NonNull final MediaFormat format, @NonNull final String key, final int value) {
		if (value != -1) {
			format.setInteger(key, value);
		}
	}

	/**
	 * Adds obj if absent, else removes its first equal occurrence. Because obj is typed Object,
	 * remove(Object) is used even for Integer values, never remove by index.
	 */
	public static final void toggleListItem(Object obj, List $this$toggleListItem) {
		Intrinsics.checkNotNullParameter($this$toggleListItem, "<this>");
		if ($this$toggleListItem.contains(obj)) {
			$this$toggleListItem.remove(obj);
		} else {
			$this$toggleListItem.add(obj);
		}
	}

	/**
	 * Nulls the half-open range from startIndex up to but not including endIndex. If startIndex is
	 * not below endIndex nothing changes, and an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final void clearRange(Object[] objArr, int startIndex, int endIndex) {
		Intrinsics.checkNotNullParameter(objArr, "<this>");
		while (startIndex < endIndex) {
			objArr[startIndex] = null;
			startIndex++;
		}
	}


	public static void setCodecSpecificData(@NonNull final MediaFormat format, @NonNull final List<byte[]> initData) {
		// Codec Specific Data is set in the MediaFormat as ByteBuffer entries with keys csd-0, csd-1, and so on.
		for (int i = 0; i < initData.size(); i++) {
			// ByteBuffer.wrap shares the list's array without copying, and the list order fixes
			// the key index, so initData.get(0) becomes "csd-0".
			format.setByteBuffer("csd-" + i, ByteBuffer.wrap(initData.get(i)));
		}
	}

	/**
	 * A null URI is silently ignored. Otherwise a send chooser is built for the PDF.
	 */
	public static void sharePdf(final Context mContext, Uri pdfUri) {
		if (pdfUri != null) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			final Intent chooserIntent = Intent.createChooser(intent, "Share File");
			final List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
			// Grants the URI to every package resolved for the chooser intent, so the receiving
			// app can open the content URI.
			for (final ResolveInfo resInfo : resInfoList) {
				final String packageName = resInfo.activityInfo.packageName;
				mContext.grantUriPermission(packageName, pdfUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			mContext.startActivity(chooserIntent);
		}
	}





	/**
	 * Splits on single spaces, skips empty pieces, and rebuilds each word with its first character
	 * upper-cased and the rest lower-cased in the default locale. Consecutive, leading and
	 * trailing spaces collapse away, so "  hELLO  wORLD " becomes "Hello World". Null returns an
	 * empty string.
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
		// With no space at all the whole string is one part; otherwise each run between matches
		// becomes a part, including empty runs.
		if (!matcher.find()) {
			parts = Collections.singletonList(str.toString());
		} else {
			ArrayList foundParts = new ArrayList<>(10);
			int start = 0;
			do {
				foundParts.add(str.subSequence(start, matcher.start()).toString());
				start = matcher.end();
			} while (matcher.find());
			// The text after the last space is added after the loop, because each loop pass only
			// captures text that comes before a match.
			foundParts.add(str.subSequence(start, str.length()).toString());
			parts = foundParts;
		}
		String[] split = (String[]) ((Collection) parts).toArray(new String[0]);
		int i = 0;
		for (String s : split) {
			// Empty parts come from adjacent spaces. Skipping them stops words from being joined
			// with extra spaces.
			if (s.length() > 0) {
				i++;
				// i counts non-empty words only, so the first real word gets no leading space even
				// when the input starts with spaces.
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
	 * Extracts only the first entry of the archive into targetDirectory and returns its File. It
	 * returns null when the archive has no entries, and later entries are never read.
	 */
	public static File unzipFile(File zipFile, File targetDirectory) throws IOException {
		File unzippedFile = null;
		try (final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
			byte[] buffer = new byte[8192];
			ZipEntry entry = zipInputStream.getNextEntry();
			if (entry != null) {
				String entryName = entry.getName();
				unzippedFile = new File(targetDirectory, entryName);

				// Resolves the entry's parent directory canonically, so names containing ".." or
				// symbolic links are compared by their real location.
				String canonicalPath = new File(unzippedFile.getParent()).getCanonicalPath();
				String targetPath = targetDirectory.getCanonicalPath();
				// The entry's directory must be the target itself or lie below it. The separator
				// suffix stops a sibling like "outX" from matching a target "out".
				if (!canonicalPath.equals(targetPath) && !canonicalPath.startsWith(targetPath + File.separator)) {
					throw new IOException("Zip entry is trying to escape the target directory: " + entryName);
				}

				if (entry.isDirectory()) {
					if (!unzippedFile.isDirectory() && !unzippedFile.mkdirs()) {
						throw new IOException("Failed to create directory: " + unzippedFile.getAbsolutePath());
					}
				} else {
					// Streams the entry's bytes through the 8 KB buffer. ZipInputStream.read
					// returns -1 at the end of the current entry, not the end of the archive.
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



	/**
	 * Fails fast with Glide's message when the fragment has no context, that is when it is
	 * detached, before Glide.with is called.
	 */
	public static RequestManager getGlideRequestManager(Fragment fragment) {
			Context context = fragment.getContext();
			com.bumptech.glide.util.Preconditions.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() " + "returns null (which usually occurs when getActivity() is called before the Fragment " + "is attached or after the Fragment is destroyed).");
			return Glide.with(fragment);
		}


	/**
	 * Maps 0, 1 and 2 to 1, 2 and 3. Any other input, such as -1 or 7, falls back to 1.
	 */
	public static int decodeFlag3(int i) {
		for (int j : new int[]{1, 2, 3}) {
			if (((j) - 1) == i) {
				return j;
			}
		}
		return 1;
	}

	/**
	 * Same shift as decodeFlag3 over six values: 0 to 5 map to 1 to 6, anything else to 1.
	 */
	public static int decodeFlag6(int i) {
		for (int j : new int[]{1, 2, 3, 4, 5, 6}) {
			if (((j) - 1) == i) {
				return j;
			}
		}
		return 1;
	}

	/**
	 * Compares byteCount bytes from each offset and stops at the first difference. A count of 0
	 * returns true, and ranges past either array throw ArrayIndexOutOfBoundsException.
	 */
	public static final boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
		Intrinsics.checkNotNullParameter(a, "a");
		Intrinsics.checkNotNullParameter(b, "b");
		for (int i = 0; i < byteCount; i++) {
			if (a[i + aOffset] != b[i + bOffset]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Flag 0 is Base64.DEFAULT. Malformed input makes Base64.decode throw
	 * IllegalArgumentException. Surrounding whitespace in the decoded UTF-8 text is trimmed.
	 */
	public static final String decodeBase64Utf8(String str) {
		byte[] decode = Base64.decode(str, 0);
		Intrinsics.checkNotNull(decode);
		Charset charset = StandardCharsets.UTF_8;
		Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
		String str2 = new String(decode, charset);
		String trim = StringsKt.trim((CharSequence) str2).toString();
		return trim;
	}

	/**
	 * Turns a false condition into a malformed-container ParserException carrying str as the
	 * message.
	 */
	public static void checkParse(String str, boolean b) throws ParserException {
		if (!b) {
			throw ParserException.createForMalformedContainer(str, null);
		}
	}

	/**
	 * OR-ing offset and count has its sign bit set if either is negative. Checking size - offset <
	 * count avoids the overflow that offset + count could hit. Example: size 10, offset 4, count 7
	 * gives 6 < 7, so it throws.
	 */
	public static final void checkOffsetAndCount(long j, long j2, long j3) {
		boolean z = false;
		if ((j2 | j3) < 0 || j2 > j || j - j2 < j3) {
			z = true;
		}
		if (z) {
			throw new ArrayIndexOutOfBoundsException("size=" + j + " offset=" + j2 + " byteCount=" + j3);
		}
	}

	/**
	 * Clears first, then copies. If both arguments are the same list, the result is empty.
	 */
	public static final void replaceAllItems(List $this$replaceAll, List items) {
		Intrinsics.checkNotNullParameter($this$replaceAll, "<this>");
		Intrinsics.checkNotNullParameter(items, "items");
		$this$replaceAll.clear();
		$this$replaceAll.addAll(items);
	}

	/**
	 * Shallow copy: the new ArrayList holds the same element references.
	 */
	public static final ArrayList copyList(List $this$copyList) {
		Intrinsics.checkNotNullParameter($this$copyList, "<this>");
		ArrayList arrayList = new java.util.ArrayList<>();
		arrayList.addAll($this$copyList);
		return arrayList;
	}

	/**
	 * Builds one DesignItem from jSONObject, recursively builds its children, and adds it to
	 * categories. The keys id, cat_name, short_code, position, product_count, img_type,
	 * default_sort, show_homescreen and subcategory are required: getString or getJSONArray throws
	 * JSONException when any is missing. The other keys are read only when present.
	 */
	public static void parseCategory(JSONObject jSONObject, ArrayList categories) throws JSONException {
		final DesignItem category = new DesignItem();
		category.designId = jSONObject.getString("id");
		category.designName = jSONObject.getString("cat_name");
		category.imageUrl = jSONObject.getString("short_code");
		category.thumbnailUrl = jSONObject.getString("position");
		category.description = jSONObject.getString("product_count");
		category.sizeLabel = jSONObject.getString("img_type");
		if (jSONObject.has("story_android_img")) {
			category.group = jSONObject.getString("story_android_img");

		}

		if (jSONObject.has("category_desc")) {
			category.material = jSONObject.getString("category_desc");
		}
		if (jSONObject.has("category_img")) {
			category.colorCode = jSONObject.getString("category_img");
		}

		if (jSONObject.has("show_atc_matrix")) {
			category.price = jSONObject.getString("show_atc_matrix");
		}

		if (jSONObject.has("subcategory_view_style")) {
			category.createdAt = jSONObject.getString("subcategory_view_style");
		}
		if (jSONObject.has("display_style_for_imagebutton")) {
			category.updatedAt = jSONObject.getString("display_style_for_imagebutton");
		}

		if (jSONObject.has("subcategory_height_ratio")) {
			category.deletedAt = jSONObject.getString("subcategory_height_ratio");
		}
		if (jSONObject.has("show_subcat")) {
			category.availability = jSONObject.getString("show_subcat");
		}

		// Writes to the shared AppState singleton, not to the item, so the last node in the tree
		// that carries this key decides the value.
		if (jSONObject.has("is_cat_allocated")) {
			AppState.getInstance().minQuantity = jSONObject.getString("is_cat_allocated");
		}

		// The value is trimmed of characters at or below code 32. If anything is left it goes to
		// parseRgbColor; an absent or all-blank value gives black. Example: "  #FF0000 " trims to
		// "#FF0000".
		if (jSONObject.has("branding_text_fg_color")) {
			String fgValue = jSONObject.getString("branding_text_fg_color");
			Intrinsics.checkNotNullExpressionValue(fgValue, "getString(...)");
			// trims characters up to and including the space from both ends
			int start = 0;
			int end = fgValue.length() - 1;
			boolean startFound = false;
			while (start <= end) {
				// Scans from the left until a non-blank character is found, then from the right.
				// An all-blank string walks start past end, giving an empty substring.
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
			// The value is fetched and trimmed a second time, and that second result is what gets
			// parsed.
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
				category.backgroundColor = app.helpers.AppUtils.parseRgbColor(fgcolor);
			} else {
				category.backgroundColor = Color.BLACK;
			}
		} else {
			category.backgroundColor = Color.BLACK;
		}

		// Same trimming as the foreground key, but the result lands in textColor and defaults to
		// white.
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
				category.textColor = app.helpers.AppUtils.parseRgbColor(bgcolor);
			} else {
				category.textColor = Color.WHITE;
			}
		} else
			category.textColor = Color.WHITE;

        // Read after the color fields, so a missing default_sort throws only after the earlier
        // lookups have run.
        category.stoneType = jSONObject.getString("default_sort");
        category.extraLabel = jSONObject.getString("show_homescreen");


		JSONArray jSONArray = jSONObject.getJSONArray("subcategory");
		category.subItems = new java.util.ArrayList<>();

		// Add All sub category
		if (jSONArray.length() > 0) {
			final DesignItem subcategory = new DesignItem();

			subcategory.designId = category.designId;
			// Kotlin's equals with ignoreCase returns false for a null setting, so a missing
			// "category_text_case" gives "All".
			if (StringsKt.equals(AppState.getInstance().settingsMap.get("category_text_case"), "upper_case", true)) {
				subcategory.designName = "ALL";
			} else {
				subcategory.designName = "All";
			}

			// Marks the synthetic entry with fixed values: imageUrl "All", thumbnailUrl "-1" and
			// extraLabel "0". Its designId is the parent's.
			subcategory.imageUrl = "All";
			subcategory.thumbnailUrl = "-1";
			subcategory.description = category.description;
			subcategory.colorCode = category.colorCode;
			subcategory.sizeLabel = category.sizeLabel;
			subcategory.stoneType = category.stoneType;
			subcategory.group = category.group;
			subcategory.extraLabel = "0";
			subcategory.price = category.price;
			subcategory.createdAt = category.createdAt;
			subcategory.updatedAt = category.updatedAt;
			subcategory.deletedAt = category.deletedAt;
			subcategory.backgroundColor = category.backgroundColor;
			subcategory.textColor = category.textColor;
			subcategory.availability =category.availability;
			subcategory.subItems = new java.util.ArrayList<>();

			category.subItems.add(subcategory);
		}

		// Recursion adds each child to category.subItems, after the "All" entry. Depth is bounded
		// only by the JSON nesting.
		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject jSONObject2 = jSONArray.getJSONObject(i);
			Intrinsics.checkNotNull(jSONObject2);
			ArrayList<DesignItem> subcategories = category.subItems;
			Intrinsics.checkNotNullExpressionValue(subcategories, "subcategories");
			parseCategory(jSONObject2, subcategories);
		}

		categories.add(category);
	}

	/**
	 * Copies four AppState values into the chat SDK user and pushes it back. A
	 * MethodNotAllowedException from setUser is printed, not rethrown.
	 */
	public static final void syncFreshchatUser(@NonNull Context context) {
		Intrinsics.checkNotNull(context);
		FreshchatUser freshchatUser = Freshchat.getInstance(context).getUser();
		Intrinsics.checkNotNullExpressionValue(freshchatUser, "getUser(...)");
		freshchatUser.setFirstName(AppState.getInstance().sortOrder);
		freshchatUser.setEmail(AppState.getInstance().refundReason);
		freshchatUser.setPhone(AppState.getInstance().cancelReason, AppState.getInstance().returnReason);

		try {
			Freshchat.getInstance(context).setUser(freshchatUser);
		} catch (MethodNotAllowedException methodNotAllowedException) {
			methodNotAllowedException.printStackTrace();
		}
	}

	/**
	 * Euclidean distance between (f, f2) and (f3, f4). Math.hypot avoids overflow in the
	 * intermediate squares. Example: (0,0) to (3,4) gives 5.
	 */
	public static float distance(float f, float f2, float f3, float f4) {
		final float f5 = f3 - f;
		final float f6 = f4 - f2;

		return (float) Math.hypot(f5, f6);
	}

	/**
	 * Stores the callback and initPdfUrl in the static fields before creating the task, so they
	 * are in place for anything the task reads. mURl is the address passed to the task and logged.
	 */
	public static void startPdfDownload(Context mContextAct, String mURl, String initPdfUrl, PdfCallback pdfCallbackP) {
		pdfCallback = pdfCallbackP;
		pdfUrl = initPdfUrl;
		Logger2.v("PDFTool_Url", mURl);
		new PdfDownloadTask(mContextAct, mURl, pdfUrl, new TypedDelegate(mContextAct,6));
	}

	/**
	 * Returns a new list with only the first element matching predicate replaced, and leaves the
	 * input untouched. With no match it returns the input instance itself. Example: [1,2,3], an
	 * "is even" predicate and x times 10 give a new list [1,20,3].
	 */
	public static final List replaceFirstMatching(ArrayList $this$replaceFirstMatching, Function1 predicate, Function1 replacement) {
		int index=0;
		Intrinsics.checkNotNullParameter($this$replaceFirstMatching, "<this>");
		Intrinsics.checkNotNullParameter(replacement, "replacement");
		Iterator iterator = $this$replaceFirstMatching.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				// An exhausted iterator means no match. -1 makes the replacement step below skip.
				index = -1;
				break;
			}
			Object it = iterator.next();
			if (((Boolean) predicate.invoke(it)).booleanValue()) {
				break;
			}
			index++;
		}
		if (index >= 0 && index < $this$replaceFirstMatching.size()) {
			// The copy is made only when a match exists, so the no-match path allocates nothing.
			$this$replaceFirstMatching = (ArrayList) CollectionsKt.toMutableList((Collection) $this$replaceFirstMatching);
			int index2 = index;
			$this$replaceFirstMatching.set(index2, replacement.invoke($this$replaceFirstMatching.get(index2)));
		}
		return $this$replaceFirstMatching;
	}

	/**
	 * Same field mapping as parseCategory, but it returns the root item instead of adding it to a
	 * list. Its children are still parsed by parseCategory.
	 */
	public static final DesignItem parseCategoryRoot(JSONObject job) throws JSONException {
		Intrinsics.checkNotNullParameter(job, "job");
		final DesignItem category = new DesignItem();
		category.designId = job.getString("id");
		category.designName = job.getString("cat_name");

		category.imageUrl = job.getString("short_code");
		category.thumbnailUrl = job.getString("position");
		category.description = job.getString("product_count");
		category.sizeLabel = job.getString("img_type");
		if (job.has("story_android_img")) {
			category.group = job.getString("story_android_img");
		}

		if (job.has("category_desc")) {
			category.material = job.getString("category_desc");
		}
		if (job.has("category_img")) {
			category.colorCode = job.getString("category_img");
		}
		// Read earlier than in parseCategory, so a missing default_sort throws before the optional
		// fields are read.
		category.stoneType = job.getString("default_sort");
		if (job.has("show_atc_matrix")) {
			category.price = job.getString("show_atc_matrix");
		}

		if (job.has("subcategory_view_style")) {
			category.createdAt = job.getString("subcategory_view_style");
		}
		if (job.has("display_style_for_imagebutton")) {
			category.updatedAt = job.getString("display_style_for_imagebutton");
		}

		if (job.has("subcategory_height_ratio")) {
			category.deletedAt = job.getString("subcategory_height_ratio");
		}
		category.extraLabel = job.getString("show_homescreen");

		//set display sub cat
		if (job.has("show_subcat")) {
			category.availability = job.getString("show_subcat");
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
				category.backgroundColor = app.helpers.AppUtils.parseRgbColor(fgcolor);
			} else {
				category.backgroundColor = Color.BLACK;
			}
		} else {
			category.backgroundColor = Color.BLACK;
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
				category.textColor = app.helpers.AppUtils.parseRgbColor(bgcolor);
			} else {
				category.textColor = Color.WHITE;
			}
		} else
			category.textColor = Color.WHITE;

		// A missing "subcategory" array throws JSONException. An empty array gives an empty
		// subItems list with no "All" entry.
		JSONArray subcategoryArray = job.getJSONArray("subcategory");
		category.subItems = new java.util.ArrayList();
		// Add All sub category
		if (subcategoryArray.length() > 0) {
			final DesignItem subcategory = new DesignItem();
			subcategory.designId = category.designId;

			if (StringsKt.equals(AppState.getInstance().settingsMap.get("category_text_case"), "upper_case", true)) {
				subcategory.designName = "ALL";
			} else {
				subcategory.designName = "All";
			}
			subcategory.imageUrl = "All";
			subcategory.thumbnailUrl = "-1";
			subcategory.description = category.description;
			subcategory.sizeLabel = category.sizeLabel;
			subcategory.colorCode = category.colorCode;
			subcategory.stoneType = category.stoneType;
			subcategory.group = category.group;
			subcategory.extraLabel = "0";
			subcategory.subItems = new java.util.ArrayList<>();
			subcategory.price = category.price;
			subcategory.createdAt = category.createdAt;
			subcategory.updatedAt = category.updatedAt;
			subcategory.deletedAt = category.deletedAt;
			subcategory.availability = category.availability;
			subcategory.backgroundColor = category.backgroundColor;
			subcategory.textColor = category.textColor;

			category.subItems.add(subcategory);
		}

		for (int i = 0; i < subcategoryArray.length(); i++) {
			JSONObject subCatObj = subcategoryArray.getJSONObject(i);
			Intrinsics.checkNotNull(subCatObj);
			ArrayList<DesignItem> subcategories2 = category.subItems;
			Intrinsics.checkNotNullExpressionValue(subcategories2, "subcategories");
			parseCategory(subCatObj, subcategories2);
		}

		return category;
	}

	/**
	 * Keeps only digits and dots. Null or empty input gives "0", and "NA" in any case is returned
	 * as is. Example: "Rs 12.50/g" gives "12.50", while "abc" strips to empty and gives "0".
	 */
	public static final String normalizeDecimal(String str) {

		String str2 = "0";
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
		// A lone "." or "0." would not parse as a number on its own, so both become "0".
		return str2.equals(".") ? "0" : str2.equals("0.") ? "0" : str2;
	}

	/**
	 * Keeps only digits and minus signs, so "-1,200" becomes "-1200". Null, empty or fully
	 * stripped input gives "0". Misplaced minus signs are kept, so "5-3" stays "5-3".
	 */
	public static final String normalizeSignedInteger(String str) {

		String str2 = "0";
		if (str == null || str.length() == 0) {
			return str2;
		}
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

	/**
	 * Returns only the national significant number as a decimal string. It parses but does not
	 * check validity, and returns the text "false" when parsing fails.
	 */
	public static final String getPhoneNumberValidity(final String phoneNumberK, final String regionCodeK) {
		final PhoneNumberUtil phoneNumberUtilK = PhoneNumberUtil.getInstance();
		try {
			return String.valueOf(phoneNumberUtilK.parse(phoneNumberK, regionCodeK).getNationalNumber());
		} catch (final NumberParseException e) {
			System.err.println("NumberParseException was thrown: " + e);
			return "false";
		}
	}

	/**
	 * True only when the error has a cause and its message contains "getsockname failed" with
	 * matching case. A null message gives false.
	 */
	public static final boolean isSocketNameError(AssertionError $this$isAndroidGetsocknameError) {
		boolean z = false;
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


	/**
	 * True for any input type except TYPE_NULL, which the framework uses for a field that takes no
	 * text input.
	 */
	public static boolean hasInputType(@NonNull EditText editText) {
		return editText.getInputType() != InputType.TYPE_NULL;
	}


}
