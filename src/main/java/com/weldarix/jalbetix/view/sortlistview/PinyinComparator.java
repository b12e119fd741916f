package com.weldarix.jalbetix.view.sortlistview;

import com.weldarix.jalbetix.beans.CreateClusterUser;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders users by their index letter, "#" last, then by the pinyin of their names.
 */
public class PinyinComparator implements Comparator<CreateClusterUser> {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	@Override
	public int compare(CreateClusterUser lhs, CreateClusterUser rhs) {
		String l = lhs.getSortLetter(), r = rhs.getSortLetter();
		if (!l.equals(r)) {
			if (l.equals("#")) {
				return 1;
			}
			if (r.equals("#")) {
				return -1;
			}
		}
		return lhs.getPinyin().compareTo(rhs.getPinyin());
	}

	/**
	 * Upper-case pinyin of a name, other characters kept upper-cased, e.g. "张三" gives "ZHANGSAN".
	 * A name that does not start with A–Z gets a leading "#", and an empty name gives "#".
	 */
	public static String toPinyin(String name) {
		String pinyin = "";
		if (name != null) {
			try {
				pinyin = PinyinHelper.toHanYuPinyinString(name.trim(), FORMAT, "", true);
			} catch (Exception e) {
				pinyin = name.trim();
			}
			pinyin = pinyin.toUpperCase(Locale.ENGLISH);
		}
		if (pinyin.length() == 0 || pinyin.charAt(0) < 'A' || pinyin.charAt(0) > 'Z') {
			pinyin = "#" + pinyin;
		}
		return pinyin;
	}
}
