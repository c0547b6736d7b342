/*
 * Builds one shared in-memory catalogue of profile and search-filter options, fills it once in the
 * static initializer, and answers lookups over it. Each entry holds a category code, an id within
 * that category and a label. Entries built with four arguments also carry an extra int, which the
 * two-argument getLists compares with getSex(). getLists picks entries out of the list and getMaps
 * or getMapsForFilter key them by id. getEntitiyUserProfileList then turns a comma-separated id
 * string into entries through such a map. Every lookup is a linear scan of the same static list,
 * so results reflect whatever the list holds at call time.
 */
package cn.torlevia.marry.util;

import android.content.Context;
import android.text.TextUtils;

import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserProfileUtil {
	
	/**
	 * Category codes that every lookup matches with ==, so each constant must differ from all the
	 * others; the shown values are all distinct, with the MY_* codes set apart at 1000–1002.
	 */
	public static final int WANT_BABY_TYPE = 11; //是否要孩子 状态集合
 	public static final int CAR_TYPE = 12; //车状态集合
 	public static final int HOUSE_TYPE = 7;//房子状态集合
 	public static final int LOVE_STATUS_TYPE = 6;//感情状态集合
 	public static final int BLOOD_TYPE = 4;//获取血型状态集合
 	public static final int EDU_TYPE = 3;//获取教育状况集合
 	public static final int CONSTELLATION_TYPE = 2;//获取星座状态集合
 	public static final int MY_AGE_TYPE = 1001;//获取年龄集合
 	public static final int MY_WEIGHT_TYPE = 1000;//获取体重集合
 	public static final int MY_HEIGHT_TYPE = 1002;//获取身高集合
 	public static final int INCOMING_TYPE = 5;//获取收入选项集合
 	public static final int HOBBY_TAG_TYPE = 13;//获取兴趣标签集合
 	public static final int PERSONALITY_TAG_TYPE = 14;//获取性格标签集合
 	public static final int AGE_RANGE_TYPE = 15;//获取年龄选项集合
 	public static final int WEIGHT_RANGE_TYPE = 16;//获取体重选项集合
 	public static final int HEIGHT_RANGE_TYPE = 17;//获取身高选项集合
 	public static final int IMPRESSION_TYPE = 18;//获取印象标签集合
 	public static final int WITH_PARENTS_LIVE_TYPE = 19;//获取同父母选项集合
 	public static final int FILTER_PHOTO_NUM_TYPE = 20;//获取照片张数选项集合
 	public static final int FILTER_DISTANCE_TYPE = 21;//获取距离选项集合
 	public static final int FILTER_ONLINE_TIME_TYPE = 22;//获取在线时间选项集合
 	public static final int FILTER_REAL_TYPE = 23;//获取真人选项集合
 	public static final int FILTER_DATA_INTEGRITY_TYPE = 24;//获取资料完整度选项集合
 	
 	public static final int IS_PLACES_LOVE_TYPE = 8;
 	public static final int IS_LOVE_ACTION_TYPE = 9;//获取状态集合
 	public static final int LOVE_TYPE = 10;//获取状态集合
	/**
	 * Public, mutable and shared: anything another class adds or removes here shows up in every
	 * later lookup, and the lists and maps returned below hold these same entry objects rather
	 * than new ones.
	 */
	public static ArrayList<EntityUserProfile> userProfileLists = new ArrayList<EntityUserProfile>();
	
	static{
		// The first argument is the category's *_TYPE constant. The order of the adds is the order
		// getLists returns, and that is the order the options are shown.
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,1,"水瓶座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,2,"双鱼座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,3,"白羊座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,4,"金牛座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,5,"双子座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,6,"巨蟹座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,7,"狮子座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,8,"处女座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,9,"天秤座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,10,"天蝎座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,11,"射手座"));
		userProfileLists.add(new EntityUserProfile(CONSTELLATION_TYPE,12,"魔蝎座"));
		
		userProfileLists.add(new EntityUserProfile(EDU_TYPE,1,"初中及以下"));
		userProfileLists.add(new EntityUserProfile(EDU_TYPE,2,"高中及中专"));
		userProfileLists.add(new EntityUserProfile(EDU_TYPE,3,"大专"));
		userProfileLists.add(new EntityUserProfile(EDU_TYPE,4,"本科"));
		userProfileLists.add(new EntityUserProfile(EDU_TYPE,5,"硕士"));
		// Education ids run 1–5 and then 7, so a lookup for id 6 in this category finds nothing
		// and getProfileEntity returns null.
		userProfileLists.add(new EntityUserProfile(EDU_TYPE,7,"博士以上"));
		
		userProfileLists.add(new EntityUserProfile(BLOOD_TYPE,1,"A型"));
		userProfileLists.add(new EntityUserProfile(BLOOD_TYPE,2,"B型"));
		userProfileLists.add(new EntityUserProfile(BLOOD_TYPE,3,"AB型"));
		userProfileLists.add(new EntityUserProfile(BLOOD_TYPE,4,"O型"));
		
		userProfileLists.add(new EntityUserProfile(INCOMING_TYPE,1,"3000以下"));
		userProfileLists.add(new EntityUserProfile(INCOMING_TYPE,2,"3000-5000"));
		userProfileLists.add(new EntityUserProfile(INCOMING_TYPE,3,"5000-10000"));
		userProfileLists.add(new EntityUserProfile(INCOMING_TYPE,4,"10000-20000"));
		userProfileLists.add(new EntityUserProfile(INCOMING_TYPE,5,"20000-50000"));
		userProfileLists.add(new EntityUserProfile(INCOMING_TYPE,6,"50000以上"));

		
		userProfileLists.add(new EntityUserProfile(LOVE_STATUS_TYPE,1,"单身"));
		userProfileLists.add(new EntityUserProfile(LOVE_STATUS_TYPE,2,"离异"));
		userProfileLists.add(new EntityUserProfile(LOVE_STATUS_TYPE,3,"其他"));
		
		userProfileLists.add(new EntityUserProfile(HOUSE_TYPE,1,"租房"));
		userProfileLists.add(new EntityUserProfile(HOUSE_TYPE,2,"自建房"));
		userProfileLists.add(new EntityUserProfile(HOUSE_TYPE,3,"商品房"));
		userProfileLists.add(new EntityUserProfile(HOUSE_TYPE,4,"高级别墅"));
		
		userProfileLists.add(new EntityUserProfile(IS_PLACES_LOVE_TYPE,1,"能"));
		userProfileLists.add(new EntityUserProfile(IS_PLACES_LOVE_TYPE,2,"不能"));
		userProfileLists.add(new EntityUserProfile(IS_PLACES_LOVE_TYPE,3,"视情况而定"));
		

		
		userProfileLists.add(new EntityUserProfile(IS_LOVE_ACTION_TYPE,1,"牵手"));
		userProfileLists.add(new EntityUserProfile(IS_LOVE_ACTION_TYPE,2,"拥抱"));
		userProfileLists.add(new EntityUserProfile(IS_LOVE_ACTION_TYPE,3,"接吻"));
		userProfileLists.add(new EntityUserProfile(IS_LOVE_ACTION_TYPE,4,"婚前同居"));
		
		// The fourth argument splits this category: ids 1–7 carry 1 and ids 8–14 carry 0. So
		// getLists(LOVE_TYPE, 1) yields the first seven entries, while getLists(LOVE_TYPE) yields
		// all fourteen.
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,1,"性感妩媚", 1));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,2,"白皙靓丽", 1));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,3,"高挑诱人", 1));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,4,"端庄大方", 1));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,5,"温柔贤惠", 1));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,6,"知性文艺", 1));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,7,"理性干练", 1));
		
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,8,"成熟稳重", 0));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,9,"阳光帅气", 0));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,10,"清新文艺", 0));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,11,"高大威猛", 0));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,12,"眉清目秀", 0));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,13,"温柔体贴", 0));
		userProfileLists.add(new EntityUserProfile(LOVE_TYPE,14,"孝顺可靠", 0));
		
		userProfileLists.add(new EntityUserProfile(WANT_BABY_TYPE,1,"想要"));
		userProfileLists.add(new EntityUserProfile(WANT_BABY_TYPE,2,"暂时不想要"));
		userProfileLists.add(new EntityUserProfile(WANT_BABY_TYPE,3,"视情况而定"));
		

		userProfileLists.add(new EntityUserProfile(CAR_TYPE,1,"10万以下车型"));
		userProfileLists.add(new EntityUserProfile(CAR_TYPE,2,"10-30万车型"));
		userProfileLists.add(new EntityUserProfile(CAR_TYPE,3,"30-100万车型"));
		userProfileLists.add(new EntityUserProfile(CAR_TYPE,4,"100万以上车型"));
		userProfileLists.add(new EntityUserProfile(CAR_TYPE,5,"超级跑车"));
		userProfileLists.add(new EntityUserProfile(CAR_TYPE,6,"无"));
		
		// Labels repeat across the two groups of this category ("K歌" is both id 1 and id 12), so
		// the id, not the label, identifies an entry. Ids stay unique across both groups, so an
		// id-keyed map of the whole category keeps all twenty.
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,1,"K歌",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,2,"逛街",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,3,"旅游",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,4,"看书",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,5,"室内运动",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,6,"户外运动",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,7,"腐宅",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,8,"摄影自拍",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,9,"看剧和娱乐节目",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,10,"瑜伽和spa",0)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,11,"晨跑",0)); 
		
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,12,"K歌",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,13,"户外运动",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,14,"室内运动",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,15,"健身",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,16,"旅游",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,17,"腐宅",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,18,"看新闻",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,19,"看游戏和体育视频",1)); 
		userProfileLists.add(new EntityUserProfile(HOBBY_TAG_TYPE,20,"晨跑",1)); 
		

		// Same layout as the hobby tags but with more entries: ids 1–11 carry 0 and ids 12–22
		// carry 1, unique across both groups.
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,1,"性感魅惑",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,2,"大眼迷人",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,3,"身材高挑",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,4,"皮肤白皙",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,5,"丰满圆润",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,6,"端庄大方",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,7,"温柔体贴",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,8,"善解人意",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,9,"干练成熟",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,10,"清新文艺",0));
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,11,"娇小可爱",0));
		
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,12,"成熟稳重",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,13,"高大帅气",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,14,"幽默得体",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,15,"青春阳光",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,16,"体贴入微",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,17,"善良诚实",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,18,"事业心强",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,19,"性感健硕",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,20,"肩宽体胖",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,21,"眉清目秀",1)); 
		userProfileLists.add(new EntityUserProfile(PERSONALITY_TAG_TYPE,22,"文艺优雅",1)); 
		

		
		userProfileLists.add(new EntityUserProfile(AGE_RANGE_TYPE,1,"20-25岁"));
		userProfileLists.add(new EntityUserProfile(AGE_RANGE_TYPE,2,"25-30岁"));
		userProfileLists.add(new EntityUserProfile(AGE_RANGE_TYPE,3,"30-35岁"));
		userProfileLists.add(new EntityUserProfile(AGE_RANGE_TYPE,4,"35-40岁"));
		userProfileLists.add(new EntityUserProfile(AGE_RANGE_TYPE,5,"40-50岁"));
		
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,1,"40kg以下"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,2,"40-42kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,3,"42-44kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,4,"44-46kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,5,"46-48kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,6,"48-50kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,7,"50-52kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,8,"52-54kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,9,"54-56kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,10,"56-58kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,11,"58-60kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,12,"60-62kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,13,"62-64kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,14,"64-66kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,15,"66-68kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,16,"68-70kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,17,"70-72kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,18,"72-74kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,19,"74-76kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,20,"76-78kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,21,"78-80kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,22,"80-82kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,23,"82-84kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,24,"84-86kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,25,"86-88kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,26,"88-90kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,27,"90-92kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,28,"92-94kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,29,"94-96kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,30,"96-98kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,31,"98-100kg"));
		userProfileLists.add(new EntityUserProfile(WEIGHT_RANGE_TYPE,32,"100kg以上"));
		
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,1,"150及以下"));
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,2,"150-155cm"));
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,3,"155-160cm"));
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,4,"160-165cm"));
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,5,"165-170cm"));
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,6,"170-175cm"));
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,7,"175-180cm"));
		userProfileLists.add(new EntityUserProfile(HEIGHT_RANGE_TYPE,8,"180及以上"));
		

		// Ids 1–13 carry 1 and ids 14–27 carry 0. Unlike the tag categories above, the group with
		// 1 comes first here.
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,1,"幽默诙谐",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,2,"眼光帅气",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,3,"体贴大方",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,4,"成熟稳健",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,5,"诚实可靠",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,6,"温暖周到",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,7,"孝顺温顺",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,8,"完美主义",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,9,"宅男",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,10,"运动爱好者",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,11,"健身达人",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,12,"厨艺精湛",1)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,13,"静静的美男子",1)); 
		
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,14,"温柔似水",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,15,"娇小可爱",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,16,"大眼迷人",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,17,"性感魅惑",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,18,"成熟大气",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,19,"貌美如花",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,20,"唇白齿皓",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,21,"端庄秀丽",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,22,"青春文艺",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,23,"活泼洒脱",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,24,"女神光芒",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,25,"梦中情人",0)); 
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,26,"善解人意",0));
		userProfileLists.add(new EntityUserProfile(IMPRESSION_TYPE,27,"体贴入微",0)); 
		
		userProfileLists.add(new EntityUserProfile(WITH_PARENTS_LIVE_TYPE,1,"愿意"));
		userProfileLists.add(new EntityUserProfile(WITH_PARENTS_LIVE_TYPE,2,"不愿意"));
		userProfileLists.add(new EntityUserProfile(WITH_PARENTS_LIVE_TYPE,3,"视情况而定"));
		
		// Generated entries whose id equals the value itself. Ages cover 20–50 (31 entries),
		// heights 140–200 (61) and weights 30–100 (71), all bounds inclusive. For example, id 25
		// gets the label "25岁", and getProfileEntity(MY_HEIGHT_TYPE, 170) returns the "170cm"
		// entry. Values outside these bounds return null.
		for(int i=20;i<51;i++){
			userProfileLists.add(new EntityUserProfile(MY_AGE_TYPE,i,i+"岁"));
		}
		for(int i=140;i<201;i++){
			userProfileLists.add(new EntityUserProfile(MY_HEIGHT_TYPE,i,i+"cm"));
		}
		for(int i=30;i<101;i++){
			userProfileLists.add(new EntityUserProfile(MY_WEIGHT_TYPE,i,i+"kg"));
		}	
		userProfileLists.add(new EntityUserProfile(FILTER_PHOTO_NUM_TYPE,1,"1-5张"));
		userProfileLists.add(new EntityUserProfile(FILTER_PHOTO_NUM_TYPE,2,"6-10张"));
		userProfileLists.add(new EntityUserProfile(FILTER_PHOTO_NUM_TYPE,3,"10张以上"));
		// Distance ids are the values 5, 10 and 10000 rather than ordinals 1–3, so code that
		// stores or looks up an id here must use these numbers.
		userProfileLists.add(new EntityUserProfile(FILTER_DISTANCE_TYPE,5,"5km以内"));
		userProfileLists.add(new EntityUserProfile(FILTER_DISTANCE_TYPE,10,"10km以内"));
		userProfileLists.add(new EntityUserProfile(FILTER_DISTANCE_TYPE,10000,"距离不是问题"));
		
		// Online-time ids equal each label's span in minutes, for example 1440 = 24 × 60 and 10080
		// = 7 × 1440, so a stored id can be compared directly as a duration.
		userProfileLists.add(new EntityUserProfile(FILTER_ONLINE_TIME_TYPE,30,"30分钟以内"));
		userProfileLists.add(new EntityUserProfile(FILTER_ONLINE_TIME_TYPE,60,"1小时以内"));
		userProfileLists.add(new EntityUserProfile(FILTER_ONLINE_TIME_TYPE,1440,"24小时以内"));
		userProfileLists.add(new EntityUserProfile(FILTER_ONLINE_TIME_TYPE,4320,"3天以内"));
		userProfileLists.add(new EntityUserProfile(FILTER_ONLINE_TIME_TYPE,10080,"1周以内"));
		
		userProfileLists.add(new EntityUserProfile(FILTER_REAL_TYPE,1,"头像认证"));
		userProfileLists.add(new EntityUserProfile(FILTER_REAL_TYPE,2,"房产认证"));
		userProfileLists.add(new EntityUserProfile(FILTER_REAL_TYPE,3,"车认证"));
		userProfileLists.add(new EntityUserProfile(FILTER_REAL_TYPE,4,"身份证认证"));
		
		userProfileLists.add(new EntityUserProfile(FILTER_DATA_INTEGRITY_TYPE,1,"50%以内"));
		userProfileLists.add(new EntityUserProfile(FILTER_DATA_INTEGRITY_TYPE,2,"50%-99%"));
		userProfileLists.add(new EntityUserProfile(FILTER_DATA_INTEGRITY_TYPE,3,"100%"));
		
		
	}
	
	/**
	 * Scans the whole catalogue and returns the first entry whose category and id both match, or
	 * null when none does. Because the scan stops at the first match, a later entry with the same
	 * category and id would never be returned.
	 */
	public static EntityUserProfile getProfileEntity(int type, int targetID) {
		EntityUserProfile result = null;
		for (EntityUserProfile oneProFile : userProfileLists) {
			if (oneProFile.getType() == type
					&& oneProFile.getId() == targetID) {
				result = oneProFile;
				break;
			}
		}
		return result;
	}
	/**
	 * Returns a new list on each call, holding the matching entries in insertion order. An unknown
	 * category gives an empty list, never null. Callers may change the returned list without
	 * touching the catalogue, but changes to the entries themselves are shared.
	 */
	public static ArrayList<EntityUserProfile> getLists(int type){
		ArrayList<EntityUserProfile> lists = new ArrayList<EntityUserProfile>();
		for(EntityUserProfile entityUserProfile : userProfileLists){
			if(entityUserProfile.getType() == type){
				lists.add(entityUserProfile);
			}
		}
		return lists;
	}
	
	/**
	 * Both the category and getSex() must match. Entries built with three arguments get their
	 * getSex() value from that constructor, so whether they appear here for a given sex depends on
	 * that default.
	 */
	public static ArrayList<EntityUserProfile> getLists(int type, int sex){
		ArrayList<EntityUserProfile> lists = new ArrayList<EntityUserProfile>();
		for(EntityUserProfile entityUserProfile : userProfileLists){
			if(entityUserProfile.getType() == type && entityUserProfile.getSex() == sex){
				lists.add(entityUserProfile);
			}
		}
		return lists;
	}
	/**
	 * Keys the sex-filtered entries by id. HashMap.put replaces an earlier value with a later one,
	 * so if two entries shared an id, the one added last would win; no shown category has such a
	 * duplicate.
	 */
	public static HashMap<Integer, EntityUserProfile> getMaps(int type, int sex){
		ArrayList<EntityUserProfile> lists = getLists(type,sex);
		HashMap<Integer, EntityUserProfile> map = new HashMap<Integer, EntityUserProfile>();
		if(lists != null) {
			for(EntityUserProfile entity : lists){
				map.put(entity.getId(), entity);
			}
		}
		return map;
	}
	
	/**
	 * Like the two-argument version, but it spans every sex group of the category. This is why ids
	 * must stay unique across groups: for example, HOBBY_TAG_TYPE gives twenty keys, 1–20.
	 */
	public static HashMap<Integer, EntityUserProfile> getMaps(int type){
		ArrayList<EntityUserProfile> lists = getLists(type);
		HashMap<Integer, EntityUserProfile> map = new HashMap<Integer, EntityUserProfile>();
		if(lists != null) {
			for(EntityUserProfile entity : lists){
				map.put(entity.getId(), entity);
			}
		}
		return map;
	}

	/**
	 * Builds the id map for a filter screen plus an extra id-0 entry labelled from the string
	 * resource, which is created anew on every call. The context must be non-null, because
	 * getString is called before anything else.
	 */
	public static HashMap<Integer, EntityUserProfile> getMapsForFilter(Context context, int type){
		ArrayList<EntityUserProfile> lists = getLists(type);
		HashMap<Integer, EntityUserProfile> map = new HashMap<Integer, EntityUserProfile>();
		EntityUserProfile emptyOptionProfile = new EntityUserProfile(type, 0 ,context.getString(R.string.str_filter_empty_option_desc), 1);
		// The id-0 entry goes in before the catalogue entries, so a catalogue entry with id 0
		// would replace it. No shown category uses id 0, so the extra option survives.
		map.put(0, emptyOptionProfile);
		if(lists != null) {
			for(EntityUserProfile entity : lists){
				map.put(entity.getId(), entity);
			}
		}
		return map;
	}
	
	/**
	 * Resolves a comma-separated id string through the given map and keeps the order of the
	 * string. For example, "3,x,25" against getMaps(IMPRESSION_TYPE) gives the entries for ids 3
	 * and 25: "x" fails to parse and is skipped after its stack trace is printed. Repeated ids
	 * appear repeatedly, ids missing from the map are dropped, and null or empty input returns an
	 * empty list. The map must be non-null whenever a token parses.
	 */
	public static List<EntityUserProfile> getEntitiyUserProfileList(String result, HashMap<Integer, EntityUserProfile> maps){
		List<EntityUserProfile> profileList = new ArrayList<EntityUserProfile>();
		if(!TextUtils.isEmpty(result)){
			// String.split drops trailing empty tokens, so "1,2," yields two tokens. An inner gap
			// such as "1,,2" yields an empty token, which then fails to parse.
			String[] results = result.split(",");
			if(results != null && results.length > 0) {
				for(String string : results){
					try {
						// Integer.parseInt does not trim spaces, so an id written as " 3" after a
						// comma throws here and is skipped rather than matched.
						int traitsValue = Integer.parseInt(string) ;
						EntityUserProfile profile = maps.get(traitsValue);
						if(profile !=  null){
							profileList.add(profile);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return profileList;
	}
	
}
