package com.quabevan.codybones;

import com.google.gson.JsonObject;

//An entry whose points button adds its point value (negative allowed) to the score.

public class EntryObject_PointScorer extends EntryObject {
	long pointvalue = 0;

	public long get_pointvalue() { return pointvalue; }
	//button text, e.g. "+5" or "-3"
	public String get_pointvalue_signed() { return (pointvalue >= 0 ? "+" : "") + pointvalue; }

	public static String get_static_class_uniqueidstr() { return "Point Scorer"; }
	@Override public String get_class_uniqueidstr() { return get_static_class_uniqueidstr(); }

	@Override public void saveToJson(JsonObject jo) {
		super.saveToJson(jo);
		jo.addProperty("points", pointvalue);
	}

	@Override public void loadFromJson(JsonObject jo) {
		super.loadFromJson(jo);
		pointvalue = jo.get("points").getAsLong();
	}
}
