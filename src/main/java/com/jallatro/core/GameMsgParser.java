/*
 * Parses text messages of the form action&name=value&name=value and converts text to and from a
 * numeric-entity form. The constructor splits everything after the first '&' into the parallel
 * vectors param (names in lower case) and value, and the getters look names up case-insensitively
 * there. getMsgAction reads the integer before the first '&'. toXHtmlChinaStr writes every
 * character above U+00FF as &#code;, and getFromWmlString turns such entities back into characters
 * along with &amp;, &lt; and &gt;.
 */
package com.jallatro.core;

import java.util.Vector;

public class GameMsgParser
{
	/**
	 * Numbers for the leading action field of a message, the value that getMsgAction returns.
	 */
	public final static int COMMAND_Active = 8;
	public final static int COMMAND_ActivityResult = 1000006;
	public final static int COMMAND_AddFriendRequest = 46;
	public final static int COMMAND_Ask = 52;
	public final static int COMMAND_AutoEnterTableAndStart = 40;
	public final static int COMMAND_BANK = 134;
	public final static int COMMAND_BBS = 11;
	public final static int COMMAND_BaoWu = 62;
	public final static int COMMAND_BindConnService = 1000004;
	public final static int COMMAND_Buy = 130;
	public final static int COMMAND_CHANGE_HEAD_IMG = 111;
	public final static int COMMAND_CHANGE_SIGN = 121;
	public final static int COMMAND_CHARGE = 129;
	public final static int COMMAND_CHAT_TO_TABLE = 1000003;
	public final static int COMMAND_CONFIRM = 83;
	public final static int COMMAND_Chat = 6;
	public final static int COMMAND_ChatGen = 55;
	public final static int COMMAND_ChatRoom = 49;
	public final static int COMMAND_CloseByServer = 4;
	public final static int COMMAND_DOWNLOAD_AD_APK = 136;
	public final static int COMMAND_DaoJu = 61;
	public final static int COMMAND_DisConnect = 175;
	public final static int COMMAND_DownImgNew = 81;
	public final static int COMMAND_ENTER_ROOM_FROM_LOBBY = 1000007;
	public final static int COMMAND_EnterTable = 5;
	public final static int COMMAND_EnterTableView = 15;
	public final static int COMMAND_Face = 125;
	public final static int COMMAND_FactionChat = 65;
	public final static int COMMAND_First = 0;
	public final static int COMMAND_GAMELIST_OF_GAMEROOM = 1000001;
	public final static int COMMAND_GAMELIST_OF_GAMESERVER = 1000000;
	public final static int COMMAND_GAME_TO_TABLE = 1000002;
	public final static int COMMAND_Group = 53;
	public final static int COMMAND_Help = 51;
	public final static int COMMAND_LOGINMAINSERVER_GETGAMEAREA = 123;
	public final static int COMMAND_LOGINMAINSERVER_NEW = 122;
	public final static int COMMAND_LargessMoney = 126;
	public final static int COMMAND_LeaveTable = 3;
	public final static int COMMAND_ListCurUser = 23;
	public final static int COMMAND_ListFriends = 127;
	public final static int COMMAND_ListRoom = 21;
	public final static int COMMAND_ListTable = 19;
	public final static int COMMAND_Login = 45;
	public final static int COMMAND_LoginChatRoom = 48;
	public final static int COMMAND_LoginGameServer = 27;
	public final static int COMMAND_LoginMainServer = 2;
	public final static int COMMAND_My_AoYuan = 109;
	public final static int COMMAND_My_JinBi = 108;
	public final static int COMMAND_NEW_BAITAN = 74;
	public final static int COMMAND_NEW_BindPhone = 101;
	public final static int COMMAND_NEW_CHATONROOM = 76;
	public final static int COMMAND_NEW_COMMEND = 110;
	public final static int COMMAND_NEW_DAOJU = 72;
	public final static int COMMAND_NEW_EditName = 100;
	public final static int COMMAND_NEW_GOLDLOG = 106;
	public final static int COMMAND_NEW_HERO = 79;
	public final static int COMMAND_NEW_JBTOAOY = 105;
	public final static int COMMAND_NEW_LABA = 75;
	public final static int COMMAND_NEW_ListCurUser = 57;
	public final static int COMMAND_NEW_SEND_FILE_BASE64 = 102;
	public final static int COMMAND_NEW_SHOW = 71;
	public final static int COMMAND_NEW_SHOW_BOX = 107;
	public final static int COMMAND_NEW_USERINFO = 70;
	public final static int COMMAND_NEW_UserControl = 58;
	public final static int COMMAND_NEW_XYC = 59;
	public final static int COMMAND_NEW_ZHANGHU = 73;
	public final static int COMMAND_No_Server_Response = 1000008;
	public final static int COMMAND_PLAYGAME = 132;
	public final static int COMMAND_Present = 128;
	public final static int COMMAND_Quit = 10;
	public final static int COMMAND_REGUSER_BY_SELECT = 120;
	public final static int COMMAND_RegUser = 1;
	public final static int COMMAND_Reg_to_Login = 1000005;
	public final static int COMMAND_Regret = 28;
	public final static int COMMAND_SHOW_USERVIP = 131;
	public final static int COMMAND_SelfDefine = 41;
	public final static int COMMAND_SelfDefine_Request = 54;
	public final static int COMMAND_ServerNoData = 9;
	public final static int COMMAND_Sound = 60;
	public final static int COMMAND_StageContinueGame = 14;
	public final static int COMMAND_Start = 20;
	public final static int COMMAND_StartGame = 12;
	public final static int COMMAND_SubmitCommand = 24;
	public final static int COMMAND_TableInfo = 64;
	public final static int COMMAND_Task = 66;
	public final static int COMMAND_UPDATEXOMONEY = 16;
	public final static int COMMAND_USERINFO_HTML = 124;
	public final static int COMMAND_USER_SIGNAL = 112;
	public final static int COMMAND_USE_GOLD = 135;
	public final static int COMMAND_UpImg = 50;
	public final static int COMMAND_UpImgNew = 80;
	public final static int COMMAND_UpdatePlayerList = 7;
	public final static int COMMAND_UpdatePlayerList_ReplaceAI = 26;
	public final static int COMMAND_UpdateTableUserInfo = 39;
	public final static int COMMAND_UserInfo = 63;
	public final static int COMMAND_VerifyCommand = 25;
	public final static int COMMAND_ViewSide = 42;
	public final static int COMMAND_WML = 44;
	public final static int COMMAND_Windows = 43;
	public final static int COMMAND_YAOQING = 133;
	public final static int COMMAND_sendFile = 56;
	public final static int COMMAND_sendSmsForUpdateUserInfo = 31;

	/**
	 * Null gives an empty string. If the text has <p> followed later by </p>, only the part
	 * between them is decoded. Example: "<p>a&#256;&lt;</p>" gives 'a', the character U+0100 and
	 * '<'.
	 */
	public static String getFromWmlString(String sText)
	{
		if (sText != null)
		{
			StringBuffer sb = new StringBuffer(50);
			int pStart = sText.indexOf("<p>");
			int pEnd = sText.indexOf("</p>");
			if (pStart >= 0 && pEnd > pStart)
			{
				sText = sText.substring(pStart + 3, pEnd);
			}

			int pos = 0;
			int next = 0;
			int endpos = sText.length();
			while (pos < sText.length())
			{
				// A numeric entity &#digits; becomes the char with that decimal code.
				if (sText.startsWith("&#", pos))
				{
					next = sText.indexOf(";", pos);
					// indexOf returns -1 when no ';' follows, and the entity is then taken to run
					// to the end of the text.
					if (next < pos + 2)
					{
						next = endpos;
					}
					pos += 2;

					String backTxt = "";
					try
					{
						backTxt = sText.substring(pos, next);
						int i = Integer.parseInt(backTxt);
						// The cast keeps only the low 16 bits, so 65601 gives 'A' (65601 - 65536 =
						// 65).
						sb.append((char) i);
					}
					catch (Exception e)
					{
						// A non-numeric body is kept but loses its '&#' and ';', so "&#ab;"
						// becomes "ab".
						sb.append(backTxt);
					}

					if (next > 0)
					{
						pos = next + 1;
					}
					else
					{
						pos = endpos;
					}
				}
				else if (sText.startsWith("&", pos))
				{
					// Only amp, lt and gt are decoded. Any other name is copied back as '&' plus
					// the name without its ';', so "&quot;" becomes "&quot".
					next = sText.indexOf(";", pos);
					if (next < pos + 2)
					{
						next = endpos;
					}

					try
					{

						pos++;
						String t = sText.substring(pos, next);
						if (t.equals("amp"))
						{
							sb.append('&');
						}
						else if (t.equals("lt"))
						{
							sb.append('<');
						}
						else if (t.equals("gt"))
						{
							sb.append('>');
						}
						else
						{
							sb.append("&" + t);
						}

						if (next > 0)
						{
							pos = next + 1;
						}
						else
						{
							pos = endpos;
						}
					}
					catch (Exception ex)
					{
						// On a failure here the text is returned after the <p> trim but undecoded,
						// not the partial result.
						return sText;
					}
				}
				else
				{
					sb.append(sText.charAt(pos++));
				}
			}
			sText = sb.toString();
		}
		else
			sText = "";

		return sText;
	}

	public final static int Command_He = 17;

	public final static int Command_Loss = 18;
	public final static int Command_StageEnd = 13;
	public static int question_type = 0;

	/**
	 * Escapes first, so every character above U+00FF is ASCII before encoding with the platform
	 * default charset.
	 */
	public static byte[] toChinaBytes(String str)
	{
		return toXHtmlChinaStr(str).getBytes();
	}

	/**
	 * Decodes the bytes with the platform default charset, then resolves entities with
	 * getFromWmlString.
	 */
	public static String toChinaString(byte[] b)
	{
		return getFromWmlString(new String(b, 0, b.length));
	}

	/**
	 * Characters up to U+00FF pass through unchanged, including '&' itself; higher ones become
	 * &#decimal;, so U+4E2D becomes "&#20013;". Null gives an empty string.
	 */
	public static String toXHtmlChinaStr(String str)
	{
		if (str == null)
		{
			return "";
		}

		StringBuffer sb = new StringBuffer(50);
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			if (ch <= '\u00ff')
				sb.append(ch);
			else
			{
				sb.append("&#");
				sb.append(String.valueOf((int) ch));
				sb.append(";");
			}
		}
		str = sb.toString();
		return str;
	}

	/**
	 * Whole raw message, used by getMsgAction, length and toString.
	 */
	private String msg = "";

	/**
	 * Parameter names in lower case, index-aligned with value.
	 */
	private Vector param = new Vector();

	private Vector value = new Vector();

	/**
	 * Only text after the first '&' is split, so the action field never becomes a parameter.
	 * Example: "45&Name=bob&pw=1" gives names [name, pw] and values [bob, 1]. Repeated names are
	 * all kept, and lookups find the first.
	 */
	public GameMsgParser(String message)
	{
		msg = message;
		int pos = message.indexOf("&");
		if (pos >= 0)
		{
			// 参数的名称与取值
			int k;

			String p = message.substring(pos + 1);

			while (p.length() > 0)
			{
				try
				{
					k = p.indexOf("=");
					// The '&' search starts at the '=', so a segment without '=' joins the next
					// name: "x&y=1" gives the name "x&y".
					pos = p.indexOf("&", k);
					if (pos == -1)
					{
						pos = p.length();
					}

					// Only names are lower-cased; values keep their case.
					value.addElement(p.substring(k + 1, pos));
					appendParam(p.substring(0, k).toLowerCase(), value.lastElement() + "");

					// After the last pair pos equals p.length(), and substring(pos + 1) throws;
					// the catch ending the loop is how parsing normally stops. A trailing '&'
					// instead leaves p empty and ends the loop normally.
					p = p.substring(pos + 1);
				}
				catch (Exception e)
				{
					break;
				}
			}
		}
	}

	private void appendParam(String name, String value)
	{
		this.param.addElement(name);
	}

	/**
	 * Uses the text before the first '&', or the whole message when there is none. It returns -1
	 * when that text is not an integer, as in "abc&x=1".
	 */
	public int getMsgAction()
	{
		int pos = msg.indexOf("&");
		int msgAction = -1;
		try
		{
			if (pos == -1)
			{
				msgAction = Integer.parseInt(msg);
			}
			else
			{
				msgAction = Integer.parseInt(msg.substring(0, pos));
			}
		}
		catch (Exception ex)
		{

		}
		return msgAction;
	}

	/**
	 * Returns the value of the first matching name. A missing name or any failure gives "", never
	 * null, so an absent parameter looks the same as an empty value.
	 */
	public String getParameter(String parName)
	{
		try
		{
			parName = parName.toLowerCase();

			for (int i = 0; param != null && i < param.size(); i++)
			{
				if (((String) param.elementAt(i)).equals(parName))
				{
					return (String) value.elementAt(i);
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("ex=" + ex);
		}
		return "";
	}

	/**
	 * Same lookup, but the pair is removed from both vectors, so a repeated name yields its next
	 * value on the following call.
	 */
	public String getParameterAndRemove(String parName)
	{
		try
		{
			parName = parName.toLowerCase();
			for (int i = 0; i < param.size(); i++)
			{
				if (((String) param.elementAt(i)).equals(parName))
				{
					String result = (String) value.elementAt(i);
					param.removeElementAt(i);
					value.removeElementAt(i);
					return result;
				}
			}
		}
		catch (Exception ex)
		{}
		return "";
	}

	/**
	 * Missing or non-numeric parameters give 0, because the "" from getParameter fails to parse.
	 */
	public int getParameterInt(String parName)
	{
		int result = 0;
		try
		{
			result = Integer.parseInt(getParameter(parName));
		}
		catch (Exception ex)
		{

		}
		return result;
	}

	/**
	 * Falls back to defaultValue instead of 0.
	 */
	public int getParameterInt(String parName, int defaultValue)
	{
		try
		{
			return Integer.parseInt(getParameter(parName));
		}
		catch (Exception e)
		{}
		return defaultValue;
	}

	/**
	 * The pair is removed even when its value fails to parse and defaultValue is returned.
	 */
	public int getParameterIntAndRemove(String parName, int defaultValue)
	{
		try
		{
			String value = getParameterAndRemove(parName);
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{}
		return defaultValue;
	}

	public int length()
	{
		return msg.length();
	}

	@Override
	public String toString()
	{
		return msg;
	}
}
