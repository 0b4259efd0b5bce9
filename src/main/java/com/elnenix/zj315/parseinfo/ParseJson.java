/*
 * Turns JSON text from a server into the app's info objects, one static method per kind of
 * response: update details into a string map, news into "top" and "list" lists, brands, questions
 * and feedback from top-level arrays, inspection votes into an InspectInfo, and Weibo posts into a
 * list. Array items are read in order, each into a new object that is appended to the result. In
 * most methods a missing key falls back to "" or "0" instead of failing. Failures are caught and
 * printed, and the method returns what it had built by then, so a bad item truncates a list rather
 * than failing the call; no state is shared between calls.
 */
package com.elnenix.zj315.parseinfo;

import com.elnenix.zj315.info.AskInfo;
import com.elnenix.zj315.info.BrandInfo;
import com.elnenix.zj315.info.FeedbackInfo;
import com.elnenix.zj315.info.InspectInfo;
import com.elnenix.zj315.info.NewsInfo;
import com.elnenix.zj315.info.VoteInfo;
import com.elnenix.zj315.info.WeiboContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：用于解析JSON数据的类
*/
@SuppressWarnings("unused")
public class ParseJson {

	/**
	 * 解析版本更新JSON
	 * @param strResult 数据源
	 * @return 返回一个HashMap对象
	 */
	public static HashMap<String, String> ParseUpdateJson(String strResult) {
		// Created before the try so that every failure path still returns a non-null map.
		HashMap<String, String> map = new HashMap<String, String>();
		
		// Trimming to the outermost braces lets wrapped text such as "callback({...});" parse as
		// "{...}"; a missing "{" makes substring throw, which lands in the catch.
		try {
			/**
			 * 获取 "{ " 和 " }" 中间的内容，包括{ }
			 */
			strResult = strResult.substring(strResult.indexOf("{"),
					strResult.lastIndexOf("}") + 1);
			
			// 将JSON数据赋值给实体对象
			JSONObject reader = new JSONObject(strResult);
			
			// getString throws on a missing key, so entries put before it stay in the map; callers
			// can't assume all five keys are present.
			map.put("VersionCode", reader.getString("VersionCode"));
			map.put("VersionName", reader.getString("VersionName"));
			map.put("name", reader.getString("name"));
			map.put("content", reader.getString("content"));
			map.put("url", reader.getString("url"));

		} catch (Exception e) {
			// JSONException, or text without "{": an empty map
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Builds a map with keys "top" and "list", each a list of NewsInfo read from the object's
	 * arrays of the same names, an absent array giving an empty list. Every item gets news_isread
	 * "0", news_id "0" when missing and "" for other missing fields.
	 */
	public static HashMap<String,ArrayList<NewsInfo>>ParseNewsJson(String strResult)
	{
		HashMap<String,ArrayList<NewsInfo>> map = new HashMap<String,ArrayList<NewsInfo>>();
		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
		ArrayList<NewsInfo> list_top = new ArrayList<NewsInfo>();
		try
		{
			// The contains check matches "top" anywhere in the text, for example inside a title,
			// so the key itself is looked up before the array is read.
			if(strResult.contains("top"))
			{
				JSONObject reader = new JSONObject(strResult);
				JSONArray array = reader.has("top") ? reader.getJSONArray("top") : new JSONArray();
				if (array.length() != 0)
				{
					for (int i = 0; i < array.length(); i++)
					{
						NewsInfo newsinfo = new NewsInfo();
						// A non-object element makes this cast throw, which abandons the rest of
						// the response, not just this item.
						JSONObject news = (JSONObject) array.opt(i);
						if (news.has("news_id"))
						{
							newsinfo.setNews_id(news.getString("news_id"));
						}
						else
						{
							newsinfo.setNews_id("0");
						}

						if (news.has("news_title"))
						{
							newsinfo.setNews_title(news.getString("news_title"));
						}
						else
						{
							newsinfo.setNews_title("");
						}

						if (news.has("news_subtitle"))
						{
							newsinfo.setNews_subtitle(news.getString("news_subtitle"));
						}
						else
						{
							newsinfo.setNews_subtitle("");
						}
						// Top items take their cover from "news_preCoverUrl", while list items
						// take it from "news_coverUrl".
						if (news.has("news_preCoverUrl"))
						{
							newsinfo.setNews_cover(news.getString("news_preCoverUrl"));
						}
						else
						{
							newsinfo.setNews_cover("");
						}
						if (news.has("news_html"))
						{
							newsinfo.setNews_html(news.getString("news_html"));
						}
						else
						{
							newsinfo.setNews_html("");
						}

						if (news.has("news_datetime"))
						{
							newsinfo.setNews_datetime(news.getString("news_datetime"));
						}
						else
						{
							newsinfo.setNews_datetime("");
						}
						newsinfo.setNews_isread("0");
						list_top.add(newsinfo);
					}
				}
			}
			// Put only after the top loop finishes, so an exception there leaves the map with
			// neither key, while a failure in the list section leaves "top" but no "list".
			map.put("top",list_top);

			// The text is parsed a second time here, and the same has() check as for "top" covers
			// "list" appearing only inside a value.
			if(strResult.contains("list"))
			{
				JSONObject reader = new JSONObject(strResult);
				JSONArray array = reader.has("list") ? reader.getJSONArray("list") : new JSONArray();
				if (array.length() != 0)
				{
					for (int i = 0; i < array.length(); i++)
					{
						NewsInfo newsinfo = new NewsInfo();
						JSONObject news = (JSONObject) array.opt(i);
						if (news.has("news_id"))
						{
							newsinfo.setNews_id(news.getString("news_id"));
						}
						else
						{
							newsinfo.setNews_id("0");
						}

						if (news.has("news_title"))
						{
							newsinfo.setNews_title(news.getString("news_title"));
						}
						else
						{
							newsinfo.setNews_title("");
						}

						if (news.has("news_subtitle"))
						{
							newsinfo.setNews_subtitle(news.getString("news_subtitle"));
						}
						else
						{
							newsinfo.setNews_subtitle("");
						}
						if (news.has("news_coverUrl"))
						{
							newsinfo.setNews_cover(news.getString("news_coverUrl"));
						}
						else
						{
							newsinfo.setNews_cover("");
						}

						if (news.has("news_html"))
						{
							newsinfo.setNews_html(news.getString("news_html"));
						}
						else
						{
							newsinfo.setNews_html("");
						}
						if (news.has("news_datetime"))
						{
							newsinfo.setNews_datetime(news.getString("news_datetime"));
						}
						else
						{
							newsinfo.setNews_datetime("");
						}
						newsinfo.setNews_isread("0");
						list.add(newsinfo);
					}
				}
			}
			map.put("list",list);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}




		return map;
	}


	/**
	 * Reads a top-level JSON array of brand objects in order; missing fields become "", and an
	 * element that fails ends the loop, leaving the brands before it in the list.
	 */
	public static ArrayList<BrandInfo>ParseBrandJson(String strResult)
	{
		ArrayList<BrandInfo> list = new ArrayList<BrandInfo>();
		try
		{
			// Text that is not a JSON array throws here, so the list comes back empty.
			JSONArray reader = new JSONArray(strResult);
			for(int i=0;i<reader.length();i++)
			{
				JSONObject jb = (JSONObject)reader.opt(i);
				BrandInfo b_info = new BrandInfo();

				if(jb.has("brand_id"))
				{
					b_info.setBrand_id(jb.getString("brand_id"));
				}
				else
				{
					b_info.setBrand_id("");
				}

				if(jb.has("brand_name"))
				{
					b_info.setBrand_name(jb.getString("brand_name"));
				}
				else
				{
					b_info.setBrand_name("");
				}

				if(jb.has("brand_cover"))
				{
					b_info.setBrand_cover(jb.getString("brand_cover"));
				}
				else
				{
					b_info.setBrand_cover("");
				}

				if(jb.has("brand_html"))
				{
					b_info.setBrand_html(jb.getString("brand_html"));
				}
				else
				{
					b_info.setBrand_html("");
				}

				if(jb.has("brand_datetime"))
				{
					b_info.setBrand_datetime(jb.getString("brand_datetime"));
				}
				else
				{
					b_info.setBrand_datetime("");
				}

				list.add(b_info);
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}


		return list;
	}



	/**
	 * Each section runs only when its key name occurs somewhere in the text, and the object is
	 * parsed separately for each section.
	 */
	public static InspectInfo ParseVoteJson(String strResult)
	{
		InspectInfo i_info = new InspectInfo();
		ArrayList<VoteInfo> v_list = new ArrayList<VoteInfo>();

		try
		{
			String vote_count = "0";
            if(strResult.contains("details"))
            {
                JSONObject reader = new JSONObject(strResult);
                // No has() check here: if "details" occurs in the text only inside a value,
                // getJSONArray throws and the setters at the end are skipped.
                JSONArray array = reader.getJSONArray("details");
                for(int i=0;i<array.length();i++)
                {
                    JSONObject jb = (JSONObject)array.opt(i);
                    VoteInfo v_info = new VoteInfo();
                    if(jb.has("inspect_id"))
                    {
                        v_info.setInspect_id(jb.getString("inspect_id"));
                    }
                    else
                    {
                        v_info.setInspect_id("");
                    }

                    if(jb.has("inspect_name"))
                    {
                        v_info.setInspect_name(jb.getString("inspect_name"));
                    }
                    else
                    {
                        v_info.setInspect_name("");
                    }


                    if(jb.has("inspect_address"))
                    {
                        v_info.setInspect_address(jb.getString("inspect_address"));
                    }
                    else
                    {
                        v_info.setInspect_address("");
                    }

                    if(jb.has("inspect_producer"))
                    {
                        v_info.setInspect_producer(jb.getString("inspect_producer"));
                    }
                    else
                    {
                        v_info.setInspect_producer("");
                    }

                    if(jb.has("inspect_approves"))
                    {
                        v_info.setInspect_approves(jb.getString("inspect_approves"));
                    }
                    else
                    {
                        v_info.setInspect_approves("");
                    }

                    if(jb.has("inspect_datetime"))
                    {
                        v_info.setInspect_datetime(jb.getString("inspect_datetime"));
                    }
                    else
                    {
                        v_info.setInspect_datetime("");
                    }

                    v_list.add(v_info);
                }
            }

            if(strResult.contains("total"))
            {
                JSONObject reader = new JSONObject(strResult);
                // Read as a string, so the count stays in the form the JSON gives, for example
                // "128".
                vote_count = reader.getString("total");
            }

			// Both setters run only once all parsing has succeeded; after any exception the
			// returned InspectInfo keeps a null count and a null list.
			i_info.setVote_count(vote_count);
			i_info.setVote_list(v_list);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return i_info;
	}

	/**
	 * Reads a top-level JSON array in order, one AskInfo per element; a failing element ends the
	 * loop so the list keeps the questions before it, and text that is not an array gives an empty
	 * list.
	 */
	public static ArrayList<AskInfo>ParseQuestionJson(String strResult)
	{
		ArrayList<AskInfo> list = new ArrayList<AskInfo>();

		try
		{
			JSONArray reader = new JSONArray(strResult);
			for(int i=0;i<reader.length();i++)
			{
				JSONObject jb = (JSONObject)reader.opt(i);
				AskInfo ask = new AskInfo();

				if(jb.has("ask_id"))
				{
					ask.setAsk_id(jb.getString("ask_id"));
				}
				else
				{
					ask.setAsk_id("");
				}

				if(jb.has("ask_question"))
				{
					ask.setAsk_question(jb.getString("ask_question"));
				}
				else
				{
					ask.setAsk_question("");
				}

				if(jb.has("ask_source"))
				{
					ask.setAsk_sources(jb.getString("ask_source"));
				}
				else
				{
					ask.setAsk_sources("");
				}

				if(jb.has("ask_answerHtml"))
				{
					ask.setAsk_html(jb.getString("ask_answerHtml"));
				}
				else
				{
					ask.setAsk_html("");
				}

				if(jb.has("ask_datetime"))
				{
					ask.setAsk_datetime(jb.getString("ask_datetime"));
				}
				else
				{
					ask.setAsk_datetime("");
				}

				list.add(ask);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * Same loop as the question parser: one FeedbackInfo per element in array order, stopping at
	 * the first element that fails and returning those before it.
	 */
	public static ArrayList<FeedbackInfo>ParseFeedbackJson(String strResult)
	{
		ArrayList<FeedbackInfo> list = new ArrayList<FeedbackInfo>();

		try
		{
			JSONArray reader = new JSONArray(strResult);
			for(int i=0;i<reader.length();i++)
			{
				JSONObject jb = (JSONObject)reader.opt(i);
				FeedbackInfo feedback = new FeedbackInfo();

				if(jb.has("feedback_id"))
				{
					feedback.setFeedback_id(jb.getString("feedback_id"));
				}
				else
				{
					feedback.setFeedback_id("");
				}

				if(jb.has("feedback_description"))
				{
					feedback.setFeedback_title(jb.getString("feedback_description"));
				}
				else
				{
					feedback.setFeedback_title("");
				}

				if(jb.has("feedback_type"))
				{
					feedback.setFeedback_status(jb.getString("feedback_type"));
				}
				else
				{
					feedback.setFeedback_status("");
				}

				if(jb.has("feedback_html"))
				{
					feedback.setFeedback_html(jb.getString("feedback_html"));
				}
				else
				{
					feedback.setFeedback_html("");
				}

				if(jb.has("feedback_datetime"))
				{
					feedback.setFeedback_datetime(jb.getString("feedback_datetime"));
				}
				else
				{
					feedback.setFeedback_datetime("");
				}

				list.add(feedback);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return list;
	}


	/**
	 * Unlike the other list parsers, every key is required: getString throws on the first missing
	 * one, and the list returned holds only the posts before that element.
	 */
	public static List<WeiboContentInfo> ParseWeiboList(final String strResult)
	{
		List<WeiboContentInfo> list = new ArrayList<WeiboContentInfo>();
		try
		{
			JSONArray jsonArray = new JSONArray(strResult);
			for(int i=0;i<jsonArray.length();i++)
			{
				// Only JSONException is caught in this method, so a non-object element makes this
				// cast throw ClassCastException out to the caller.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				WeiboContentInfo content = new WeiboContentInfo();
				content.setCreated_at(jsonObject.getString("created_at"));
				content.setText(jsonObject.getString("text"));
				content.setSource(jsonObject.getString("source"));
				// The post id is taken from the "mid" key.
				content.setId(jsonObject.getString("mid"));
				content.setThumbnail_pic(jsonObject.getString("thumbnail_pic"));
				content.setBmiddle_pic(jsonObject.getString("bmiddle_pic"));
				content.setUser_screen_name(jsonObject.getString("user_screen_name"));
				content.setUser_pfofile_image_url(jsonObject.getString("user_pfofile_image_url"));
				content.setRetweeted_status_text(jsonObject.getString("retweeted_status_text"));
				content.setRetweeted_status_thumbnail_pic(jsonObject.getString("retweeted_status_thumbnail_pic"));
				content.setRetweeted_status_bmiddle_pic(jsonObject.getString("retweeted_status_bmiddle_pic"));
				content.setRetweeted_status_user_screen_name(jsonObject.getString("retweeted_status_user_screen_name"));
				list.add(content);
			}


		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return list;
	}



}
