/*
 * Holds one farmhouse entertainment item as text fields, plus detail content that arrives as a
 * JSON array string and becomes a list of EntertainContent entries. setEntertainContent tries to
 * turn that string into entertainContent1 and stores the raw string only when the conversion
 * throws. getEntertainContent2 parses whatever raw string is stored, on every call.
 * EntertainContent is an inner class, so each entry belongs to a bean instance.
 */
package com.ixtalix.activity.bean;

import com.ixtalix.activity.commontools.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntertainBean  implements Serializable{
	private String id;//娱乐id
	private String farmhouseNumber;//农家乐编号
	private  String farmhouseName;//农家乐名称
	private  String entertainName;//娱乐项目 名称
	private String entertainMpic;
	private String forSeason;//是否为季节性产品
	private String entertainBrief;//简介
	private String entertainContent;//内容
	private String entertainPrice;//价格
	private String entertainPictureGroup;//详情图集的中的组名
	private String entertainPictureName;//详情图集的中的组名中的图片名称
	private String entertainMpic1;//娱乐主页面预览图
	private String entertainPictureGroup1;//详情图集
	private String  entertainUnit; //价格单位
	private String entertainPicturSort;//详情图集的中的组名中的图片顺序
	private String sales; //销量
	/**
	 * Starts at 0 rather than null, so getCount returns 0 until setCount is called; setCount(null)
	 * sets it back to null.
	 */
	private Integer count=0;
	private String entertainStatus;//状态
	private String sxjstate;//是否上下架
	/**
	 * Assigned only by setEntertainContent when the string converts; there is no setter, so it
	 * stays null until then.
	 */
	private List<EntertainContent>entertainContent1;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFarmhouseNumber() {
		return farmhouseNumber;
	}
	public void setFarmhouseNumber(String farmhouseNumber) {
		this.farmhouseNumber = farmhouseNumber;
	}
	public String getFarmhouseName() {
		return farmhouseName;
	}
	public void setFarmhouseName(String farmhouseName) {
		this.farmhouseName = farmhouseName;
	}
	public String getEntertainName() {
		return entertainName;
	}
	public void setEntertainName(String entertainName) {
		this.entertainName = entertainName;
	}
	public String getEntertainMpic() {
		return entertainMpic;
	}
	public void setEntertainMpic(String entertainMpic) {
		this.entertainMpic = entertainMpic;
	}
	public String getForSeason() {
		return forSeason;
	}
	public void setForSeason(String forSeason) {
		this.forSeason = forSeason;
	}
	public String getEntertainBrief() {
		return entertainBrief;
	}
	public void setEntertainBrief(String entertainBrief) {
		this.entertainBrief = entertainBrief;
	}
	public String getEntertainContent() {
		return entertainContent;
	}
	
	/**
	 * Parses the stored raw string on each call and returns a new list, never null; a null string
	 * or any exception gives an empty list. For example, the input [{"title":"a"},{"img":"b"}]
	 * gives two entries: the first has only title set, the second only img.
	 */
	public List<EntertainContent> getEntertainContent2() {
		try {
			String entertainContent = this.entertainContent;
			List<EntertainContent> elist;
			if (entertainContent == null) {
				elist = new ArrayList<EntertainContent>();
			} else {
				// Throws when the text is not a JSON array, and the catch below then returns an
				// empty list.
				JSONArray ja = new JSONArray(entertainContent);
				elist = new ArrayList<EntertainContent>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// Because the class is inner, this bean is the enclosing instance of each
					// entry.
					EntertainContent ec=new EntertainContent(jo);
					elist.add(ec);
				}
			}
			return elist;
		} catch (Exception e) {
			return new ArrayList<EntertainContent>();
		}
	}
	/**
	 * On success the converted list replaces entertainContent1, and the raw-string field keeps its
	 * earlier value. Only when parsing, JSONUtils.toJSONArray or a cast throws is the string
	 * itself stored, and entertainContent1 is then left as it was.
	 */
	public void setEntertainContent(String entertainContent) {
		try {
			JSONArray ja = new JSONArray(entertainContent);
			// Hands the parsed array and the target class to JSONUtils.toJSONArray, which returns
			// plain Objects that are cast one by one below.
			List<Object> lst = JSONUtils.toJSONArray(ja, EntertainContent.class);
			List<EntertainContent> elst = new ArrayList<EntertainContent>();
			for (Object o : lst) {
				// A ClassCastException from an element of another type goes to the same catch as a
				// parse error.
				elst.add((EntertainContent) o);
			}
			this.entertainContent1 = elst;
		} catch (Exception e) {
			this.entertainContent = entertainContent;
		}
	}
	public String getEntertainPrice() {
		return entertainPrice;
	}
	public void setEntertainPrice(String entertainPrice) {
		this.entertainPrice = entertainPrice;
	}
	public String getEntertainPictureGroup() {
		return entertainPictureGroup;
	}
	public void setEntertainPictureGroup(String entertainPictureGroup) {
		this.entertainPictureGroup = entertainPictureGroup;
	}
	public String getEntertainPictureName() {
		return entertainPictureName;
	}
	public void setEntertainPictureName(String entertainPictureName) {
		this.entertainPictureName = entertainPictureName;
	}
	public String getEntertainUnit() {
		return entertainUnit;
	}
	public void setEntertainUnit(String entertainUnit) {
		this.entertainUnit = entertainUnit;
	}
	public String getEntertainPicturSort() {
		return entertainPicturSort;
	}
	public void setEntertainPicturSort(String entertainPicturSort) {
		this.entertainPicturSort = entertainPicturSort;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	
	
	
	
	/**
	 * Returns the field itself rather than a copy, so changes a caller makes to the list show up
	 * in this bean.
	 */
	public List<EntertainContent> getEntertainContent1() {
		return entertainContent1;
	}
	public String getEntertainMpic1() {
		return entertainMpic1;
	}
	public void setEntertainMpic1(String entertainMpic1) {
		this.entertainMpic1 = entertainMpic1;
	}
	public String getEntertainPictureGroup1() {
		return entertainPictureGroup1;
	}
	public void setEntertainPictureGroup1(String entertainPictureGroup1) {
		this.entertainPictureGroup1 = entertainPictureGroup1;
	}
	
	public String getEntertainStatus() {
		return entertainStatus;
	}
	public void setEntertainStatus(String entertainStatus) {
		this.entertainStatus = entertainStatus;
	}
	public String getSxjstate() {
		return sxjstate;
	}
	public void setSxjstate(String sxjstate) {
		this.sxjstate = sxjstate;
	}
	/**
	 * Being non-static, it can only be created with an enclosing EntertainBean, as
	 * getEntertainContent2 does.
	 */
	public class EntertainContent{
		/**
		 * Copies each of the five keys only when it is present and not JSON null; absent keys
		 * leave their field null. If a read throws, the trace is printed and the later keys are
		 * skipped, so the entry stays partly filled.
		 */
		public EntertainContent(JSONObject jo) {
			try {
				if(!jo.isNull("title")){
					
					this.title=jo.getString("title");}
				if(!jo.isNull("content")){
					this.content=jo.getString("content");}
				if(!jo.isNull("img")){
					this.img=jo.getString("img");}
		if(!jo.isNull("img1")){
					this.img1=jo.getString("img1");}
				if(!jo.isNull("text")){
					this.text=jo.getString("text");}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		private String title;
		private String content;
		private String img;
private String img1;
		private String text;
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getImg1() {
			return img1;
		}
		public void setImg1(String img1) {
			this.img1 = img1;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		
		
		
	}
}
