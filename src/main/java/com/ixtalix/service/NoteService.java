/*
 * Client-side wrappers for the server's note endpoints: listing, reading, liking, collecting,
 * writing, deleting notes and listing scenic spots by city. Each method builds a GET URL from
 * ConstDefinition.HTTPURL and its arguments, sends it with HttpHandle.executeHttpGet, and reads a
 * JSON envelope whose "success" flag decides whether "result" holds the payload. Failure handling
 * differs by method: some return null or false, others throw an Exception carrying the server's
 * "result" text. getNoteById and uploadContent read the shared ConstDefinition.userid, and the
 * list queries page with ConstDefinition.limit. uploadImage is the only call that posts files,
 * through UploadUtil.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FormFile;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.common.UploadUtil;
import com.ixtalix.model.MNote;
import com.ixtalix.model.MScenicCity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteService {
	
	//获取经过筛选（状态）的游记
	public List<MNote> getNotesByState(String userId, Integer status, Integer page) throws Exception
	{
		List<MNote> lst = null;
		HttpHandle http = new HttpHandle();
		// A non-null userId is UTF-8 encoded; a null one is concatenated as the text null.
		String url = ConstDefinition.HTTPURL + "/MobileGuide/note/note_findByStatus" + 
				".action?" + "&&status=" + status + "&&userId=" + (userId == null ? null : URLEncoder.encode(userId, "utf-8")) +"&&page="+page+"&&limit="+ConstDefinition.limit;
		String result = http.executeHttpGet(url);
		// The caller gets null for no response, the timeOutError marker, an empty body, unparsable
		// JSON or success false. An empty list comes back only when the server succeeds with no
		// rows.
		if (result == null || result.equals("timeOutError"))
			return null;
		if (result.equals(""))
			return null;

		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		if (jo.getBoolean("success") == false)
		{
			return null;
		}
		
		
		// Each element of the "result" array becomes one MNote, kept in server order.
		JSONArray ja = jo.getJSONArray("result");
		lst = new ArrayList<MNote>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jobj = ja.getJSONObject(i);
			MNote note = new MNote(jobj);
			lst.add(note);
		}
						
		return lst;
	}
	
	//获取收藏的游记
	public List<MNote> getNotesByCollectionState(String userId, Integer status, Integer page) throws Exception
	{
		List<MNote> lst = null;
		try {
			// A failed encoding is only logged, so the raw id is sent. A null userId makes encode
			// throw NullPointerException, which this catch does not handle.
			userId = URLEncoder.encode(userId, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL + "/MobileGuide/note/note_findCollection" + 
				".action?" + "&&userId=" + userId + "&&status=" + status + "&&page=" + page +"&&limit="+ConstDefinition.limit;
		String result = http.executeHttpGet(url);
		// Only a null or empty body returns null here. Any other non-JSON text, including
		// timeOutError, fails to parse and is rethrown.
		if (result == null || result.equals(""))
			return null;
		
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		if (jo.getBoolean("success") == false)
		{
			// The server's "result" text becomes the exception message, so callers can show why
			// the request failed.
			throw new Exception(jo.getString("result"));
		}
		
		
		JSONArray ja = jo.getJSONArray("result");
		lst = new ArrayList<MNote>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jobj = ja.getJSONObject(i);
			MNote note = new MNote(jobj);
			lst.add(note);
		}
						
		return lst;
	}
	
	//获取游记内容详情
	public JSONObject getNoteById(Integer note_id, String imei) throws Exception 
	{
		String userId = null;
		try {
			// userId stays null when no user is set, and the URL then carries the text null.
			if (ConstDefinition.userid != null)
			{
				userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL + "/MobileGuide/note/note_findById" +
				".action?noteId=" + note_id + "&imei="+ imei + "&userId=" + userId + "&version=" + 4.4;
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		if (jo.getBoolean("success") == false)
		{		
			return null;
		}
		
		// The raw "result" object is returned. Its fields are read by the caller, not parsed into
		// a model here.
		return jo.getJSONObject("result");
	}
	
	//点赞、取消点赞
	public String BtnLike(String like, String imei, Integer note_id) throws Exception
	{
		HttpHandle http = new HttpHandle();
		// like and imei are appended unencoded as the good and imei parameters.
		String url =  ConstDefinition.HTTPURL + "/MobileGuide/note/note_dealGood" +
				".action?" + "noteId=" + note_id + "&&imei=" + imei + "&&good=" + like ;
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		if (jo.getBoolean("success") == false)
		{
			throw new Exception(jo.getString("result"));
		}
		
		// Returns the updated like count as a string, taken from result.goodcount.
		return jo.getJSONObject("result").getString("goodcount");
	}
	
	/**
	 * Sends noteId both in the query string and as a form field with the files. Any exception is
	 * logged and swallowed, so false covers both a failed upload and an error.
	 */
	public boolean uploadImage(FormFile[] files, Integer noteId, String pathStr)
	{
		String url = ConstDefinition.HTTPURL + "/MobileGuide/note/note_uploadImage.action?noteId=" + noteId;
		boolean result = false;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("noteId", noteId);
			result = UploadUtil.post(url, map, files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//上传游记内容
	public String uploadContent(String content, String title, String date, String scenicName) throws Exception
	{
		HttpHandle http = new HttpHandle();
		String url; 
		String result;
		String userId = null;
		try {
			// ConstDefinition.userid and content must be non-null, or encode throws
			// NullPointerException. title and scenicName are optional and go out as the text null
			// when absent. date is sent unencoded.
			userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
			content = URLEncoder.encode(content, "utf-8");
			if(scenicName!=null)
			scenicName = URLEncoder.encode(scenicName, "utf-8");
			if(title!=null)
			title=URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url =  ConstDefinition.HTTPURL + "/MobileGuide/note/note_writeNote.action" + "?content=" + content + "&&userId=" + userId + 
				"&&title=" + title + "&&travelTime=" + date + "&&scenicName=" + scenicName ;
		result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		if (jo.getBoolean("success") == false)
		{
			throw new Exception(jo.getString("result"));
		}
		// Returns the id the server assigned to the new note, as a string.
		return jo.getJSONObject("result").getString("noteId");
	}
	
	//删除游记
	public Boolean NoteDelete(Integer note_id) throws Exception
	{
		// The result stays true unless the response does not parse or success is false. Network
		// exceptions from executeHttpGet propagate to the caller.
		Boolean deleted = true;
		HttpHandle http = new HttpHandle();
		String url =  ConstDefinition.HTTPURL + "/MobileGuide/note/note_deleteNote.action?noteId=" + note_id ;
		String result = http.executeHttpGet(url);
		
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		if (jo.getBoolean("success") == false)
		{
			deleted = false;
		}
		return deleted;
	}

	/**
	 * The server's "result" is an object keyed by city name, each value an array of scenic
	 * entries. It is turned into one MScenicCity per city.
	 */
	public List<MScenicCity> getScenicCity() throws Exception
	{

		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL + "/MobileGuide/note/note_findAllSecnic" +
				".action";

		String result = http.executeHttpGet(url);
		if (result == null || result.equals("timeOutError"))
			return null;
		if (result.equals(""))
			return null;

		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		if (jo.getBoolean("success") == false)
		{
			return null;
		}


		JSONObject jobj = jo.getJSONObject("result");
		List<MScenicCity> lst = new ArrayList<MScenicCity>();

		// List order follows the JSONObject's key iteration order, not any sorting.
		Iterator<String> ite = jobj.keys();
		while ( ite.hasNext() ) {
			String cityname = ite.next();
			JSONArray jarr = jobj.getJSONArray(cityname);
			MScenicCity mc = new MScenicCity();
			mc.setCityname(cityname);
			List<String>ilstname = new ArrayList<String>();
			List<String> ilstid = new ArrayList<String>();
			for(int j=0;j<jarr.length();j++)
			{
				JSONObject jobj2 = jarr.getJSONObject(j);

				// An entry missing either field is skipped whole, so the name and id lists stay
				// aligned by index. For example, entries {A,1},{B,null},{C,3} give names [A,C] and
				// ids [1,3].
				if(jobj2.isNull("scenicName") || jobj2.isNull("scenicNumber"))continue;
				ilstname.add(jobj2.getString("scenicName"));
				ilstid.add(jobj2.getString("scenicNumber"));
			}
			mc.setSceniclist(ilstname);
			mc.setScenicId(ilstid);
			lst.add(mc);
		}

		return lst;
	}

	/**
	 * collect is sent as the status parameter. The returned flag is the nested result.success, not
	 * the envelope's success.
	 */
	public boolean BtnCollect(Integer collect, String userid, Integer note_id) throws Exception
	{
		try {
			userid = URLEncoder.encode(userid, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL + "/MobileGuide/note/note_dealCollection" +
				".action?" + "noteId=" + note_id + "&&status=" + collect + "&&userId=" + userid;
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

		if (jo.getBoolean("success") == false)
		{
			throw new Exception(jo.getString("result"));
		}

		return jo.getJSONObject("result").getBoolean("success");
	}
	public List<MNote> getNotesByScenicName(String scenicName, Integer page) throws Exception{
		List<MNote> lst = null;
		// A null scenicName throws NullPointerException here, before any request is made.
		String s = URLEncoder.encode(scenicName,"utf-8");
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL + "/MobileGuide/note/note_findNotesByScenic" +
				".action?" + "&&scenicName=" + s + "&&page="+page+"&&limit="+ConstDefinition.limit;
		String result = http.executeHttpGet(url);
		// null, the timeOutError marker and an empty body all return null. A parse error or
		// success false throws.
		if (result == null || result.equals("timeOutError") || result.equals("") )
			return null;

		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		if (jo.getBoolean("success") == false)
		{
			throw new Exception(jo.getString("result"));
		}


		JSONArray ja = jo.getJSONArray("result");
		lst = new ArrayList<MNote>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jobj = ja.getJSONObject(i);
			MNote note = new MNote(jobj);
			lst.add(note);
		}
		return lst;
	}
}
