package com.quabevan.codybones;

//An entry whose points button adds its point value (negative allowed) to the score.

public class EntryObject_PointScorer extends EntryObject {
	long pointvalue = 0;

	public long get_pointvalue() { return pointvalue; }
	//button text, e.g. "+5" or "-3"
	public String get_pointvalue_signed() { return (pointvalue >= 0 ? "+" : "") + pointvalue; }

	public static String get_static_class_uniqueidstr() { return "Point Scorer"; }
}
