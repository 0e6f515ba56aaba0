/*
 * One class acts either as the row-tap callback of CallUsDialog or as a text accumulator, and mode
 * tells how the three Object fields must be cast. In the accumulator role, buffer gathers byte
 * values as chars, target holds the current Charset and result holds the decoded text.
 * setCharsetByEci and toString both flush the buffer first, so each run of bytes is decoded with
 * the charset that was active when it was appended.
 */
package app.dialogs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.ActivityHelper;
import callbacks.LocationListener;
import com.google.zxing.common.CharacterSetECI;

import com.google.zxing.FormatException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class ContactCallListener implements LocationListener {
   public Object target;
   public Object buffer;
   public Object result;
   // Tells which constructor built this instance and so what the fields hold.
   public final int mode;
/**
 * Accumulator start state: ISO-8859-1, an empty buffer and a null result.
 */
public ContactCallListener() {
   this.mode = 2;
   this.target = StandardCharsets.ISO_8859_1;
   this.buffer = new StringBuilder();
}
public ContactCallListener(CallUsDialog dialog, Context context, List contacts) {
   this.mode = 0;
   this.target = dialog;
   this.buffer = context;
   this.result = contacts;
}
public ContactCallListener(int capacity) {
   this.mode = 2;
   this.target = StandardCharsets.ISO_8859_1;
   this.buffer = new StringBuilder(capacity);
}
public ContactCallListener(String first, String second, byte[] bytes) {
   this.mode = 1;

   this.buffer = bytes;
   this.result = first;
   this.target = second;
}
public ContactCallListener(LinearLayout firstLayout, LinearLayout secondLayout, LinearLayout thirdLayout, LinearLayout fourthLayout, RecyclerView recyclerView, TextView firstText, TextView secondText) {
   this.mode = 3;
   this.buffer = firstLayout;
   this.result = thirdLayout;
   this.target = recyclerView;
}
/**
 * Keeps only the low 8 bits, so each char stands for one byte; 0x141 is stored as 0x41.
 */
public void appendLatin1(char value) {
   ((StringBuilder)this.buffer).append((char)(value & 255));
}


@Override
public void onLocationSelected(int position) {
   // Only valid in mode 0: result must be a List of Maps with a "contact" key, and buffer the
   // Context used to dial.
   String contact = (String)((Map)((List)this.result).get(position)).get("contact");
   ActivityHelper.dialNumber((Context)this.buffer, contact);
   ((CallUsDialog)this.target).dialog.cancel();
}

public void setCharsetByEci(int value) throws FormatException {
   this.flushToResult();
   CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByValue(value);
   // An unknown ECI value throws, but only after the pending bytes were already flushed with the
   // old charset.
   if (eci == null) {
      throw FormatException.getFormatInstance();
   } else {
      this.target =  eci.getCharset();
   }
}

@Override
public String toString() {
   switch (this.mode) {
      case 2:
         this.flushToResult();

         String text;
         // If nothing was ever appended, result is still null and the text is empty.
         if (this.result == null) {
            text = "";
         } else {
            text = ((StringBuilder)this.result).toString();
         }

         return text;
      default:
         return super.toString();
   }
}

// Moves the buffered characters into the result, decoding them with the current charset.
public void flushToResult() {
   if (((Charset)this.target).equals(StandardCharsets.ISO_8859_1)) {
      if (((StringBuilder)this.buffer).length() > 0) {
         if (this.result == null) {
            this.result = (StringBuilder)this.buffer;
            this.buffer = new StringBuilder();
         } else {
            ((StringBuilder)this.result).append((StringBuilder)this.buffer);
            this.buffer = new StringBuilder();
         }
      }
   } else if (((StringBuilder)this.buffer).length() > 0) {
      String buffered = ((StringBuilder)this.buffer).toString();
     // Turns the chars back into their byte values and decodes them with target; under UTF-8,
     // chars 0xC3 0xA9 become "é".
     byte[] bytes = buffered.getBytes(StandardCharsets.ISO_8859_1);
      this.buffer = new StringBuilder();
      if (this.result == null) {
         this.result = new StringBuilder(new String(bytes, (Charset)this.target));
      } else {
         ((StringBuilder)this.result).append(new String(bytes,(Charset)this.target));
      }
   }
}
}
