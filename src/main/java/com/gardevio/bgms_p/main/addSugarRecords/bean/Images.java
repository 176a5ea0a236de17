/*
 * Builds the fixed option lists used when adding a record. Category tabs (food, drug, sport) come
 * back as FoodFargmentBean with a normal and a pressed icon. Feelings and drug items come back as
 * WithEventBean carrying an Event, and lab checks as CheckItemBean groups of CheckContentBean
 * rows. Every method is static and shares no state, and each call builds new lists and beans, so
 * callers may change what they get. Labels and codes come from literals or from paired
 * string-array resources read by the same index, so each name array must line up entry by entry
 * with its code array.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

import android.content.Context;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.main.patient.bean.CheckContentBean;
import com.gardevio.bgms_p.main.patient.bean.CheckItemBean;

import java.util.ArrayList;
import java.util.List;

public class Images {

	public static final String[] imageThumbUrls = new String[] {
			"http://img.my.csdn.net/uploads/201407/26/1406383291_8239sdfsdf.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383290_1042.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383275_3977.jpg",
			"http://img.my.csdn.net/uploads/201407/26/1406383265_8550.jpg"};

	/**
	 * Normal-state food category icons, read by index in step with imageResourcesFootPress and the
	 * food_categories string array. The order here decides which icon each category name gets,
	 * e.g. index 0 pairs the first category name with the rice icons.
	 */
	public static final Integer[] imageResourcesFootNormal = new Integer[]{
		R.drawable.icons_add_food_rice_nor,
		R.drawable.icons_add_food_fruit_nor,
		R.drawable.icons_add_food_vegetable_nor,
		R.drawable.icons_add_food_drink_nor,
		R.drawable.icons_add_food_nut_nor,
		R.drawable.icons_add_food_fish_nor,
		R.drawable.icons_add_food_egg_nor,
		R.drawable.icons_add_food_other_nor
	};

	public static final Integer[] imageResourcesFootPress = new Integer[]{
			R.drawable.icons_add_food_rice_pre,
			R.drawable.icons_add_food_fruit_pre,
			R.drawable.icons_add_food_vegetable_pre,
			R.drawable.icons_add_food_drink_pre,
			R.drawable.icons_add_food_nut_pre,
			R.drawable.icons_add_food_fish_pre,
			R.drawable.icons_add_food_egg_pre,
			R.drawable.icons_add_food_other_pre
	};

	/**
	 * 初始化食物分类的数据
	 */
	public static List<FoodFargmentBean> getFoodFargmentDatas(){


		// The names come from the app-wide context held by UIUtils, not from a caller's Context.
		// The length of this array alone drives the loop below.
		String[] categoriesName = UIUtils.getContext().getResources().getStringArray(R.array.food_categories);
		List<FoodFargmentBean> mList = new ArrayList<>();
		// Icon arrays hold eight entries each. More than eight category names would make
		// imageResourcesFootNormal[i] throw ArrayIndexOutOfBoundsException. Fewer names just leave
		// the trailing icons unused.
		for (int i = 0; i < categoriesName.length; i++) {
			FoodFargmentBean mFoodFargmentBean = new FoodFargmentBean(
					imageResourcesFootNormal[i],
					imageResourcesFootPress[i],
					categoriesName[i]
			);
			// Only index 0 is marked chosen, so a new list starts with exactly one selected
			// category.
			if(i == 0){
				mFoodFargmentBean.setChilked(true);
			}
			mList.add(mFoodFargmentBean);
		}

		return mList;
	}

	/**
	 * 获取药物的分类数据
	 */
	public static List<FoodFargmentBean> getDrugFargmentDatas(){
		List<FoodFargmentBean> mList = new ArrayList<>();
		// These three labels are the keys that getDrugDatas switches on. "其他" has no case there,
		// so choosing it yields an empty drug list.
		FoodFargmentBean fcb01 = new FoodFargmentBean(R.drawable.icons_insulin_normal, R.drawable.icons_insulin_press,"胰岛素");
		fcb01.setChilked(true);
		mList.add(fcb01);
		FoodFargmentBean fcb02 = new FoodFargmentBean(R.drawable.icons_medication_normal, R.drawable.icons_medication_press,"口服药");
		mList.add(fcb02);
		FoodFargmentBean fcb03 = new FoodFargmentBean(R.drawable.icons_bottle_normal, R.drawable.icons_bottle_press,"其他");
		mList.add(fcb03);
		return mList;
	}

	/**
	 * 获取运动模块分类数据
	 */
	public static List<FoodFargmentBean> getSportFargmentDatas() {
		List<FoodFargmentBean> mList = new ArrayList<>();

		// As in the other tab lists, only the first sport category is marked chosen.
		FoodFargmentBean fcb01 = new FoodFargmentBean(R.drawable.icons_sport01_normal, R.drawable.icons_sport01_press,"常规");
		fcb01.setChilked(true);
		mList.add(fcb01);
		FoodFargmentBean fcb02 = new FoodFargmentBean(R.drawable.icosn_sport02_normal, R.drawable.icosn_sport02_press,"其他");
		mList.add(fcb02);
		return mList;
	}

	/**
	 * 获取感觉小模块的数据
	 */
	public static List<WithEventBean> getFeelDatas(){
		List<WithEventBean> mList = new ArrayList<>();
		// All twelve feelings share eventName and eventSubName "感觉" and event type "feel_type".
		// Only the icon pair, the label and the code feel_type_01 to feel_type_12 differ. They use
		// the five-argument constructor, so isShowNum stays false and gramsNum 0.
		WithEventBean feelBean01 = new WithEventBean(
				R.drawable.icon_select_normal,
				R.drawable.icon_select_pass,
				"感觉",
				"感觉",
				new Event("无不适","feel_type","feel_type_01",0));

		WithEventBean feelBean02 = new WithEventBean(
				R.drawable.icon_select_uncomfortable_normal,
				R.drawable.icon_select_uncomfortable_pass,
				"感觉",
				"感觉",
				new Event("不舒服","feel_type","feel_type_02",0));

		WithEventBean feelBean03 = new WithEventBean(
				R.drawable.icon_select_weak_normal,
				R.drawable.icon_select_weak_pass,
				"感觉",
				"感觉",
				new Event("乏力","feel_type","feel_type_03",0));

		WithEventBean feelBean04 = new WithEventBean(
				R.drawable.icon_select_vomit_normal,
				R.drawable.icon_select_vomit_pass,
				"感觉",
				"感觉",
				new Event("呕吐","feel_type","feel_type_04",0));

		WithEventBean feelBean05 = new WithEventBean(
				R.drawable.icon_select_panting_normal,
				R.drawable.icon_select_panting_pass,
				"感觉",
				"感觉",
				new Event("呼吸快","feel_type","feel_type_05",0));

		WithEventBean feelBean06 = new WithEventBean(
				R.drawable.icon_select_headache_normal,
				R.drawable.icon_select_headache_pass,
				"感觉",
				"感觉",
				new Event("头疼","feel_type","feel_type_06",0));

		WithEventBean feelBean07 = new WithEventBean(
				R.drawable.icon_select_dizzy_normal,
				R.drawable.icon_select_dizzy_pass,
				"感觉",
				"感觉",
				new Event("头晕","feel_type","feel_type_07",0));

		WithEventBean feelBean08 = new WithEventBean(
				R.drawable.icon_select_tremble_normal,
				R.drawable.icon_select_tremble_pass,
				"感觉",
				"感觉",
				new Event("全身发抖","feel_type","feel_type_08",0));

		WithEventBean feelBean09 = new WithEventBean(
				R.drawable.icon_select_sweat_normal,
				R.drawable.icon_select_sweat_pass,
				"感觉",
				"感觉",
				new Event("出汗","feel_type","feel_type_09",0));

		WithEventBean feelBean10 = new WithEventBean(
				R.drawable.icon_select_flustered_normal,
				R.drawable.icon_select_flustered_pass,
				"感觉",
				"感觉",
				new Event("心慌","feel_type","feel_type_10",0));

		WithEventBean feelBean11 = new WithEventBean(
				R.drawable.icon_select_full_normal,
				R.drawable.icon_select_full_pass,
				"感觉",
				"感觉",
				new Event("很饱","feel_type","feel_type_11",0));

		WithEventBean feelBean12 = new WithEventBean(
				R.drawable.icon_select_hungry_normal,
				R.drawable.icon_select_hungry_pass,
				"感觉",
				"感觉",
				new Event("饥饿","feel_type","feel_type_12",0));

		// Items are added in code order, so list position p holds code feel_type_(p+1). For
		// example, index 4 is feel_type_05 "呼吸快".
		mList.add(feelBean01);
		mList.add(feelBean02);
		mList.add(feelBean03);
		mList.add(feelBean04);
		mList.add(feelBean05);
		mList.add(feelBean06);
		mList.add(feelBean07);
		mList.add(feelBean08);
		mList.add(feelBean09);
		mList.add(feelBean10);
		mList.add(feelBean11);
		mList.add(feelBean12);

		return mList;
	}

	/**
	 * 获取相应的药物数据
	 */
	public static List<WithEventBean> getDrugDatas(Context activity, String categoryName){
		List<WithEventBean> drugDatas = new ArrayList<>();
		drugDatas.clear();
		// Switching on a String throws NullPointerException when categoryName is null. Any label
		// without a case, such as "其他", skips both branches and returns the empty list.
		switch (categoryName){

			case "胰岛素":
				// The name and code arrays are read with the same index, so insulin_data_code must
				// have at least as many entries as insulin_data_name and in the same order.
				// Otherwise items get the wrong code or the read overruns.
				String[] insulinName = activity.getResources().getStringArray(R.array.insulin_data_name);
				String[] insulinCode = activity.getResources().getStringArray(R.array.insulin_data_code);

				for (int i = 0; i < insulinName.length; i++) {
					WithEventBean mFootItemBean = new WithEventBean();

					Event mFootEvent = new Event();
					// Content carries the code and contentName the display text. The subtype tells
					// insulin items apart from oral ones, which use "oral_medication_data".
					mFootEvent.setContent(insulinCode[i]);
					mFootEvent.setContentName(insulinName[i]);
					mFootEvent.setEventSubType("insulin_data_data");

					mFootItemBean.setEvent(mFootEvent);

					mFootItemBean.setEventName("药品");
					mFootItemBean.setEventName("胰岛素");
					drugDatas.add(mFootItemBean);
				}
				break;

			case "口服药":


				// Same pairing rule as the insulin branch: the code array must match the name
				// array entry for entry.
				String[] oralMedicationName = activity.getResources().getStringArray(R.array.oral_medication_data_name);
				String[] oralMedicationCode = activity.getResources().getStringArray(R.array.oral_medication_data_code);

				for (int i = 0; i < oralMedicationName.length; i++) {
					WithEventBean mFootItemBean = new WithEventBean();
					mFootItemBean.setEventName("药品");
					Event mFootEvent = new Event();

					mFootEvent.setEventSubType("oral_medication_data");
					mFootEvent.setContent(oralMedicationCode[i]);
					mFootEvent.setContentName(oralMedicationName[i]);

					mFootItemBean.setEvent(mFootEvent);
					mFootItemBean.setEventName("口服药");
					drugDatas.add(mFootItemBean);
				}
				break;
		}



		return drugDatas;
	}

	/**
	 * 获取测血糖时候常规检查数据
	 */
	public static List<CheckItemBean> getCommonTestDatas(){
		// Builds five groups in fixed order, examination_01 to examination_05. Each group reads a
		// name array and a type array in parallel and makes one CheckContentBean per name, with a
		// unit chosen per group or per name.
		List<CheckItemBean> mCheckItemDatas = new ArrayList<>();

		CheckItemBean bgDataBean = new CheckItemBean();
		bgDataBean.setExamName("糖尿病检查");
		bgDataBean.setExamType("examination_01");
		List<CheckContentBean> bgDatas = new ArrayList<>();
		// Each type array must be at least as long as its name array, since both are read with the
		// loop index.
		String[] bgArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_bg);
		String[] bgTypeArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_bg_type);
		for (int i = 0; i < bgArray.length; i++) {
			CheckContentBean bgBean = new CheckContentBean();
			bgBean.setExamName(bgArray[i]);
			// The unit is picked by exact display-name match: "胰岛素" gets mIU/mL, "C肽" gets ng/mL,
			// and every other entry gets mmol/L. Renaming an entry in my_common_bg silently moves
			// it to mmol/L.
			if(("胰岛素").equals(bgArray[i])){
				bgBean.setExamUnit("mIU/mL");
			}else if(("C肽").equals(bgArray[i])){
				bgBean.setExamUnit("ng/mL");
			}else {
				bgBean.setExamUnit("mmol/L");
			}
			bgBean.setExamItem(bgTypeArray[i]);
			bgDatas.add(bgBean);
		}
		bgDataBean.setList(bgDatas);
		mCheckItemDatas.add(bgDataBean);

		CheckItemBean liverDataBean = new CheckItemBean();
		liverDataBean.setExamName("肝功能检查");
		liverDataBean.setExamType("examination_02");
		List<CheckContentBean> liverDatas = new ArrayList<>();
		String[] liverArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_liver_function);
		String[] liverTypeArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_liver_function_type);
		for (int i = 0; i < liverArray.length; i++) {
			CheckContentBean liverBean = new CheckContentBean();
			liverBean.setExamName(liverArray[i]);
			liverBean.setExamItem(liverTypeArray[i]);
			// Every liver-function entry shares the single unit U/L.
			liverBean.setExamUnit("U/L");
			liverDatas.add(liverBean);
		}
		liverDataBean.setList(liverDatas);
		mCheckItemDatas.add(liverDataBean);

		CheckItemBean lipidDataBean = new CheckItemBean();
		lipidDataBean.setExamName("血脂检查");
		lipidDataBean.setExamType("examination_03");
		List<CheckContentBean> lipidDatas = new ArrayList<>();
		String[] lipidArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_lipid);
		String[] lipidTypeArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_lipid_type);
		for (int i = 0; i < lipidArray.length; i++) {
			CheckContentBean lipidBean = new CheckContentBean();
			lipidBean.setExamName(lipidArray[i]);
			// Every lipid entry is given mmol/L.
			lipidBean.setExamUnit("mmol/L");
			lipidBean.setExamItem(lipidTypeArray[i]);
			lipidDatas.add(lipidBean);
		}
		lipidDataBean.setList(lipidDatas);
		mCheckItemDatas.add(lipidDataBean);

		CheckItemBean renalDataBean = new CheckItemBean();
		renalDataBean.setExamName("肾功能检查");
		renalDataBean.setExamType("examination_04");
		List<CheckContentBean> renalDatas = new ArrayList<>();
		String[] renalArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_renal);
		String[] renalTypeArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_renal_type);
		for (int i = 0; i < renalArray.length; i++) {
			CheckContentBean renalBean = new CheckContentBean();
			renalBean.setExamName(renalArray[i]);
			// Renal units also depend on exact names: "尿素氮（BUN）" gives mmol/L, "24h尿微量白蛋白（24hALB）"
			// gives mg, and all others give umol/L. The literals use full-width parentheses, so
			// the resource text must match them character for character.
			if(("尿素氮（BUN）").equals(renalArray[i])){
				renalBean.setExamUnit("mmol/L");
			}else if(("24h尿微量白蛋白（24hALB）").equals(renalArray[i])){
				renalBean.setExamUnit("mg");
			}else {
				renalBean.setExamUnit("umol/L");
			}
			renalBean.setExamItem(renalTypeArray[i]);
			renalDatas.add(renalBean);
		}
		renalDataBean.setList(renalDatas);
		mCheckItemDatas.add(renalDataBean);

		CheckItemBean otherDataBean = new CheckItemBean();
		otherDataBean.setExamName("其他检查");
		otherDataBean.setExamType("examination_05");
		List<CheckContentBean> otherDatas = new ArrayList<>();
		String[] otherArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_other_test);
		String[] otherTypeArray = UIUtils.getContext().getResources().getStringArray(R.array.my_common_other_test_type);
		for (int i = 0; i < otherArray.length; i++) {
			CheckContentBean otherBean = new CheckContentBean();
			otherBean.setExamName(otherArray[i]);
			// Every entry in the "other" group is given mmHg.
			otherBean.setExamUnit("mmHg");
			otherBean.setExamItem(otherTypeArray[i]);
			otherDatas.add(otherBean);
		}
		otherDataBean.setList(otherDatas);
		mCheckItemDatas.add(otherDataBean);

		return mCheckItemDatas;
	}


}
