/*
 * Builds a fixed RGBA color from theme JSON and converts it to an Android color int. The JSON can
 * be a four-number array, a comma-separated string, or an object with r, g, b and a keys. The
 * array and string forms pass through fromFloats, which may rescale fractions, while the object
 * form is used as given. The Gson deserializer only delegates to fromJson, and parceling writes
 * and reads the channels in r, g, b, a order.
 */
package com.valsatec.go90.enterprise.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ThemeColor implements Parcelable {

  static public ThemeColor fromFloats(float r, float g, float b, float a) {
    // r, g and b all at or below 1.0 are taken as fractions; alpha is always a fraction
    if (r <= 1.0f && g <= 1.0f && b <= 1.0f) {
      r *= 255.0f;
      g *= 255.0f;
      b *= 255.0f;
    }

    return new ThemeColor((int) r, (int) g, (int) b, (int) (a * 255.0f));
  }

  static public ThemeColor fromJson(JsonElement json) throws JsonParseException {
    ThemeColor theme = null;
    // Null, JSON null, an empty array and an empty string all fall through and return null rather
    // than throwing.
    if (json != null && !json.isJsonNull()) {
      if (json.isJsonArray()) {
        JsonArray array = json.getAsJsonArray();
        if (array != null && array.size() != 0) {
          if (array.size() != 4) {
            throw new JsonParseException("array is of improper size \"" + json + "\"");
          }

          theme = fromFloats(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat(), array.get(3).getAsFloat());
        }
      } else if (json.isJsonPrimitive()) {
        String string = json.getAsString();
        if (!TextUtils.isEmpty(string)) {
          // For "0.2,0.4,0.6,1" the parts give 51, 102, 153, 255; a non-numeric part makes
          // Float.parseFloat throw NumberFormatException instead of JsonParseException.
          String[] floatStrings = string.split(",");
          if (floatStrings.length != 4) {
            throw new JsonParseException("string is malformed \"" + json + "\"");
          }

          theme = fromFloats(Float.parseFloat(floatStrings[0]), Float.parseFloat(floatStrings[1]), Float.parseFloat(floatStrings[2]), Float.parseFloat(floatStrings[3]));
        }
      } else if (json.isJsonObject()) {
        JsonObject obj = json.getAsJsonObject();
        // Object values are taken as 0 to 255 integers without scaling, and all four keys must be
        // present.
        int r = obj.get("r").getAsInt();
        int g = obj.get("g").getAsInt();
        int b = obj.get("b").getAsInt();
        int a = obj.get("a").getAsInt();
        theme = new ThemeColor(r, g, b, a);
      } else {
        throw new JsonParseException("unable to parse json \"" + json + "\"");
      }
    }

    return theme;
  }

  public static final Parcelable.Creator<ThemeColor> CREATOR = new Parcelable.Creator<ThemeColor>() {
    public ThemeColor createFromParcel(Parcel in) {
      return new ThemeColor(in);
    }

    public ThemeColor[] newArray(int size) {
      return new ThemeColor[size];
    }
  };

  public static final JsonDeserializer<ThemeColor> JSON_DESERIALIZER = new JsonDeserializer<ThemeColor>() {
    @Override
    public ThemeColor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      return fromJson(json);
    }
  };

  public ThemeColor(int r,
                    int g,
                    int b,
                    int a) {
    this.r = r;
    this.g = g;
    this.b = b;
    this.a = a;
  }

  public int toColorInt() {
    // Color.argb takes alpha first, so the stored r, g, b, a are reordered here into the packed
    // ARGB int.
    return Color.argb(a, r, g, b);
  }

  public String toString() {
    return "ThemeColor[ r:" + r + ", g:" + g + ", b:" + b + ", a:" + a + " ]";
  }

  public final int r;
  public final int g;
  public final int b;
  public final int a;

  /**
   * Reads the four ints in the order writeToParcel writes them, which matches the public
   * constructor's r, g, b, a parameters.
   */
  private ThemeColor(Parcel in) {
    this(in.readInt(), in.readInt(), in.readInt(), in.readInt());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out,
                            int flags) {
    out.writeInt(r);
    out.writeInt(g);
    out.writeInt(b);
    out.writeInt(a);
  }
}
