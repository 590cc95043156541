/*
 * Serves the fixed content of the AI screens from JSON strings built into the class, turning them
 * into beans with GsonUtils on demand. The writing templates are parsed once into a cached list
 * behind a synchronized accessor, and a lookup only ever hands out a deep copy of one. The search
 * lists, the assistants and the material types are parsed afresh on every call, so each caller
 * gets new objects it may change. The single shared instance comes from a lazily created
 * singleton, and no call order is needed because every getter builds what it uses; materials are
 * not kept here but copied from MaterialManager's cache.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.MaterialTypeBean;
import com.mg.dspsc.network.bean.SortInfo;
import com.mg.dspsc.network.bean.ToolsBean;
import com.mg.dspsc.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local prompt tables of the AI writing tools. Each SortInfo is one template: its promptId
 * (sent to the backend with the filled fields), the form rows (CreaterInfo: type 1 a choice from
 * infos, otherwise a text input; promptIndex = the row's slot) and examples that fill the rows.
 * Also the assistants offered in search (ToolsBean) and the material types.
 */
public class AiDataManager {

    /**
     * Template table read by sortInfos() and getAiCreationList(). Each template lists its creaters
     * in slot order, and text rows carry hintStr and limit where choice rows carry infos instead.
     * Take the first template, promptId "66": slot 0 is a text row with limit 200, slot 1 chooses
     * among five styles, and slot 2 chooses among three counts. Its first example puts a text in
     * slot 0, then "数字式" in slot 1 and "5个" in slot 2, and each example entry's type matches its
     * row's type. Templates "11386" and "11464" have only two rows, so their examples fill only
     * slots 0 and 1.
     */
    private static final String SORT_INFO_JSON = "[{\"title\":\"爆款标题\",\"content\":\"一键生成吸睛的爆款标题\",\"promptId\":\"66\",\"creaters\":[{\"title\":\"主题内容\",\"type"
            + "\":0,\"promptIndex\":0,\"hintStr\":\"请输入视频或文章的主题，如：夏季防晒小技巧\",\"limit\":200,\"isShowStar\":true},{\"tit"
            + "le\":\"标题风格\",\"type\":1,\"promptIndex\":1,\"infos\":[\"悬念式\",\"数字式\",\"提问式\",\"情感共鸣\",\"自定义\"],\"isShowStar\":"
            + "false},{\"title\":\"生成数量\",\"type\":1,\"promptIndex\":2,\"infos\":[\"3个\",\"5个\",\"10个\"],\"isShowStar\":fal"
            + "se}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"油皮夏季控油护肤\"}"
            + ",{\"promptIndex\":1,\"type\":1,\"content\":\"数字式\"},{\"promptIndex\":2,\"type\":1,\"content\":\"5个\"}]},{\""
            + "title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"新手如何开始跑步\"},{\"promptIndex\":1,"
            + "\"type\":1,\"content\":\"提问式\"},{\"promptIndex\":2,\"type\":1,\"content\":\"3个\"}]}]},{\"title\":\"短视频脚本\",\""
            + "content\":\"分镜、台词一次写好\",\"promptId\":\"58\",\"creaters\":[{\"title\":\"视频主题\",\"type\":0,\"promptIndex\":0,"
            + "\"hintStr\":\"请输入视频主题，如：周末露营vlog\",\"limit\":200,\"isShowStar\":true},{\"title\":\"视频时长\",\"type\":1,\"pr"
            + "omptIndex\":1,\"infos\":[\"30秒\",\"1分钟\",\"3分钟\",\"自定义\"],\"isShowStar\":false},{\"title\":\"脚本风格\",\"type\":"
            + "1,\"promptIndex\":2,\"infos\":[\"幽默搞笑\",\"温馨治愈\",\"干货科普\",\"自定义\"],\"isShowStar\":false}],\"example\":[{\"t"
            + "itle\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"周末露营vlog\"},{\"promptIndex\":1,\""
            + "type\":1,\"content\":\"1分钟\"},{\"promptIndex\":2,\"type\":1,\"content\":\"温馨治愈\"}]},{\"title\":\"示例2\",\"exa"
            + "mples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"三分钟学会做蛋炒饭\"},{\"promptIndex\":1,\"type\":1,\"conten"
            + "t\":\"3分钟\"},{\"promptIndex\":2,\"type\":1,\"content\":\"干货科普\"}]}]},{\"title\":\"直播话术\",\"content\":\"直播间各环"
            + "节话术\",\"promptId\":\"59\",\"creaters\":[{\"title\":\"产品名称\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"请输入直播"
            + "带货的产品\",\"limit\":50,\"isShowStar\":true},{\"title\":\"产品卖点\",\"type\":0,\"promptIndex\":1,\"hintStr\":\"如"
            + "：保湿、温和、不刺激\",\"limit\":200,\"isShowStar\":false},{\"title\":\"话术环节\",\"type\":1,\"promptIndex\":2,\"info"
            + "s\":[\"开场暖场\",\"产品介绍\",\"促单逼单\",\"自定义\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":"
            + "[{\"promptIndex\":0,\"type\":0,\"content\":\"补水面膜\"},{\"promptIndex\":1,\"type\":0,\"content\":\"深层补水、温和不"
            + "刺激\"},{\"promptIndex\":2,\"type\":1,\"content\":\"产品介绍\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptInde"
            + "x\":0,\"type\":0,\"content\":\"儿童保温杯\"},{\"promptIndex\":1,\"type\":0,\"content\":\"316不锈钢、12小时保温\"},{\"pr"
            + "omptIndex\":2,\"type\":1,\"content\":\"促单逼单\"}]}]},{\"title\":\"产品文案\",\"content\":\"为产品写出打动人的介绍\",\"promp"
            + "tId\":\"74\",\"creaters\":[{\"title\":\"产品名称\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"请输入产品名称\",\"limit\""
            + ":50,\"isShowStar\":true},{\"title\":\"产品特点\",\"type\":0,\"promptIndex\":1,\"hintStr\":\"请输入产品的特点或优势\",\"l"
            + "imit\":200,\"isShowStar\":false},{\"title\":\"发布平台\",\"type\":1,\"promptIndex\":2,\"infos\":[\"朋友圈\",\"小红书"
            + "\",\"抖音\",\"淘宝详情\",\"自定义\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIn"
            + "dex\":0,\"type\":0,\"content\":\"便携榨汁杯\"},{\"promptIndex\":1,\"type\":0,\"content\":\"小巧便携、无线充电、一键清洗\"},{"
            + "\"promptIndex\":2,\"type\":1,\"content\":\"小红书\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"t"
            + "ype\":0,\"content\":\"真丝枕套\"},{\"promptIndex\":1,\"type\":0,\"content\":\"亲肤透气、减少头发毛躁\"},{\"promptIndex\""
            + ":2,\"type\":1,\"content\":\"淘宝详情\"}]}]},{\"title\":\"朋友圈文案\",\"content\":\"随手发圈不再词穷\",\"promptId\":\"260\",\""
            + "creaters\":[{\"title\":\"文案主题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"如：周末和家人去爬山\",\"limit\":200,\"is"
            + "ShowStar\":true},{\"title\":\"文案语气\",\"type\":1,\"promptIndex\":1,\"infos\":[\"文艺\",\"幽默\",\"正能量\",\"自定义\"],\""
            + "isShowStar\":false},{\"title\":\"文案字数\",\"type\":1,\"promptIndex\":2,\"infos\":[\"50字以内\",\"100字左右\",\"200"
            + "字左右\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0"
            + ",\"content\":\"周末和家人去爬山\"},{\"promptIndex\":1,\"type\":1,\"content\":\"文艺\"},{\"promptIndex\":2,\"type\":1"
            + ",\"content\":\"50字以内\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"加班到深"
            + "夜终于下班\"},{\"promptIndex\":1,\"type\":1,\"content\":\"幽默\"},{\"promptIndex\":2,\"type\":1,\"content\":\"100"
            + "字左右\"}]}]},{\"title\":\"小红书文案\",\"content\":\"种草笔记一键生成\",\"promptId\":\"127\",\"creaters\":[{\"title\":\"笔记主"
            + "题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"请输入笔记主题，如：平价好用的洗面奶\",\"limit\":200,\"isShowStar\":true},"
            + "{\"title\":\"关键词\",\"type\":0,\"promptIndex\":1,\"hintStr\":\"多个关键词用逗号分隔\",\"limit\":100,\"isShowStar\":fa"
            + "lse},{\"title\":\"笔记风格\",\"type\":1,\"promptIndex\":2,\"infos\":[\"种草分享\",\"经验攻略\",\"日常记录\",\"自定义\"],\"isShow"
            + "Star\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"平"
            + "价好用的洗面奶\"},{\"promptIndex\":1,\"type\":0,\"content\":\"温和,控油,学生党\"},{\"promptIndex\":2,\"type\":1,\"cont"
            + "ent\":\"种草分享\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"三天两晚厦门旅行\"},"
            + "{\"promptIndex\":1,\"type\":0,\"content\":\"鼓浪屿,美食,攻略\"},{\"promptIndex\":2,\"type\":1,\"content\":\"经验攻略"
            + "\"}]}]},{\"title\":\"口播文案\",\"content\":\"适合真人出镜的口播稿\",\"promptId\":\"11384\",\"creaters\":[{\"title\":\"口播主"
            + "题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"请输入口播的主题\",\"limit\":200,\"isShowStar\":true},{\"title\":\""
            + "口播时长\",\"type\":1,\"promptIndex\":1,\"infos\":[\"30秒\",\"1分钟\",\"2分钟\",\"自定义\"],\"isShowStar\":false},{\"tit"
            + "le\":\"语言风格\",\"type\":1,\"promptIndex\":2,\"infos\":[\"亲切自然\",\"专业严谨\",\"幽默风趣\",\"自定义\"],\"isShowStar\":fals"
            + "e}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"如何养成早起的习惯\"}"
            + ",{\"promptIndex\":1,\"type\":1,\"content\":\"1分钟\"},{\"promptIndex\":2,\"type\":1,\"content\":\"亲切自然\"}]},"
            + "{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"租房避坑指南\"},{\"promptIndex\":1,"
            + "\"type\":1,\"content\":\"2分钟\"},{\"promptIndex\":2,\"type\":1,\"content\":\"专业严谨\"}]}]},{\"title\":\"带货文案\","
            + "\"content\":\"突出卖点促进下单\",\"promptId\":\"11385\",\"creaters\":[{\"title\":\"商品名称\",\"type\":0,\"promptIndex\""
            + ":0,\"hintStr\":\"请输入商品名称\",\"limit\":50,\"isShowStar\":true},{\"title\":\"商品卖点\",\"type\":0,\"promptIndex"
            + "\":1,\"hintStr\":\"请输入商品的卖点\",\"limit\":200,\"isShowStar\":false},{\"title\":\"目标人群\",\"type\":1,\"promptI"
            + "ndex\":2,\"infos\":[\"学生党\",\"上班族\",\"宝妈\",\"中老年\",\"自定义\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示"
            + "例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"无线蓝牙耳机\"},{\"promptIndex\":1,\"type\":0,\"c"
            + "ontent\":\"降噪、续航30小时\"},{\"promptIndex\":2,\"type\":1,\"content\":\"上班族\"}]},{\"title\":\"示例2\",\"examples"
            + "\":[{\"promptIndex\":0,\"type\":0,\"content\":\"儿童绘本套装\"},{\"promptIndex\":1,\"type\":0,\"content\":\"图文并茂"
            + "、培养阅读习惯\"},{\"promptIndex\":2,\"type\":1,\"content\":\"宝妈\"}]}]},{\"title\":\"情感文案\",\"content\":\"写出打动人心的"
            + "情感故事\",\"promptId\":\"11386\",\"creaters\":[{\"title\":\"情感主题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"如"
            + "：异地恋、友情、亲情\",\"limit\":200,\"isShowStar\":true},{\"title\":\"情感基调\",\"type\":1,\"promptIndex\":1,\"infos"
            + "\":[\"温暖治愈\",\"伤感\",\"励志\",\"自定义\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"pr"
            + "omptIndex\":0,\"type\":0,\"content\":\"毕业后各奔东西的好朋友\"},{\"promptIndex\":1,\"type\":1,\"content\":\"温暖治愈\"}"
            + "]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"父亲的背影\"},{\"promptIndex\":"
            + "1,\"type\":1,\"content\":\"伤感\"}]}]},{\"title\":\"知识科普文案\",\"content\":\"把复杂知识讲清楚\",\"promptId\":\"11387\",\""
            + "creaters\":[{\"title\":\"科普主题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"请输入想要科普的知识点\",\"limit\":200,\"i"
            + "sShowStar\":true},{\"title\":\"面向人群\",\"type\":1,\"promptIndex\":1,\"infos\":[\"儿童\",\"青少年\",\"成年人\",\"自定义\"]"
            + ",\"isShowStar\":false},{\"title\":\"篇幅\",\"type\":1,\"promptIndex\":2,\"infos\":[\"简短\",\"适中\",\"详细\"],\"isSh"
            + "owStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":"
            + "\"为什么天空是蓝色的\"},{\"promptIndex\":1,\"type\":1,\"content\":\"儿童\"},{\"promptIndex\":2,\"type\":1,\"content\""
            + ":\"简短\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"如何看懂体检报告\"},{\"prom"
            + "ptIndex\":1,\"type\":1,\"content\":\"成年人\"},{\"promptIndex\":2,\"type\":1,\"content\":\"详细\"}]}]},{\"title"
            + "\":\"故事文案\",\"content\":\"一句话扩写成完整故事\",\"promptId\":\"11388\",\"creaters\":[{\"title\":\"故事梗概\",\"type\":0,\"p"
            + "romptIndex\":0,\"hintStr\":\"请输入故事的梗概或开头\",\"limit\":300,\"isShowStar\":true},{\"title\":\"故事类型\",\"type"
            + "\":1,\"promptIndex\":1,\"infos\":[\"悬疑\",\"爱情\",\"奇幻\",\"历史\",\"自定义\"],\"isShowStar\":false},{\"title\":\"篇幅\","
            + "\"type\":1,\"promptIndex\":2,\"infos\":[\"300字\",\"600字\",\"1000字\"],\"isShowStar\":false}],\"example\":[{"
            + "\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"深夜加班后电梯停在了13楼\"},{\"promptInd"
            + "ex\":1,\"type\":1,\"content\":\"悬疑\"},{\"promptIndex\":2,\"type\":1,\"content\":\"600字\"}]},{\"title\":\"示例2"
            + "\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"少年在古井边捡到一枚会说话的铜钱\"},{\"promptIndex\":1,\"ty"
            + "pe\":1,\"content\":\"奇幻\"},{\"promptIndex\":2,\"type\":1,\"content\":\"1000字\"}]}]},{\"title\":\"书单带货\",\"co"
            + "ntent\":\"好书推荐带货文案\",\"promptId\":\"11462\",\"creaters\":[{\"title\":\"书名\",\"type\":0,\"promptIndex\":0,\"h"
            + "intStr\":\"请输入要推荐的书名\",\"limit\":50,\"isShowStar\":true},{\"title\":\"推荐理由\",\"type\":0,\"promptIndex\":1"
            + ",\"hintStr\":\"请输入推荐这本书的理由\",\"limit\":200,\"isShowStar\":false},{\"title\":\"视频时长\",\"type\":1,\"promptI"
            + "ndex\":2,\"infos\":[\"30秒\",\"1分钟\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{"
            + "\"promptIndex\":0,\"type\":0,\"content\":\"《活着》\"},{\"promptIndex\":1,\"type\":0,\"content\":\"讲述了人如何面对苦难"
            + "\"},{\"promptIndex\":2,\"type\":1,\"content\":\"1分钟\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":"
            + "0,\"type\":0,\"content\":\"《小王子》\"},{\"promptIndex\":1,\"type\":0,\"content\":\"大人也需要的童话\"},{\"promptInde"
            + "x\":2,\"type\":1,\"content\":\"30秒\"}]}]},{\"title\":\"情感语录\",\"content\":\"适合配图配音的情感短句\",\"promptId\":\"114"
            + "63\",\"creaters\":[{\"title\":\"语录主题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"请输入语录的主题，如：成长\",\"limit\""
            + ":100,\"isShowStar\":true},{\"title\":\"语录风格\",\"type\":1,\"promptIndex\":1,\"infos\":[\"温柔\",\"扎心\",\"治愈\",\""
            + "自定义\"],\"isShowStar\":false},{\"title\":\"条数\",\"type\":1,\"promptIndex\":2,\"infos\":[\"3条\",\"5条\",\"10条\"]"
            + ",\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"con"
            + "tent\":\"成长\"},{\"promptIndex\":1,\"type\":1,\"content\":\"治愈\"},{\"promptIndex\":2,\"type\":1,\"content\":"
            + "\"5条\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"告别\"},{\"promptIndex"
            + "\":1,\"type\":1,\"content\":\"温柔\"},{\"promptIndex\":2,\"type\":1,\"content\":\"3条\"}]}]},{\"title\":\"儿童绘本\""
            + ",\"content\":\"温馨有趣的儿童绘本故事\",\"promptId\":\"11464\",\"creaters\":[{\"title\":\"绘本主题\",\"type\":0,\"promptIn"
            + "dex\":0,\"hintStr\":\"如：小兔子学会分享\",\"limit\":100,\"isShowStar\":true},{\"title\":\"适读年龄\",\"type\":1,\"prom"
            + "ptIndex\":1,\"infos\":[\"3-5岁\",\"6-8岁\",\"9-12岁\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\","
            + "\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"小兔子学会分享\"},{\"promptIndex\":1,\"type\":1,\"cont"
            + "ent\":\"3-5岁\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"勇敢的小火车\"},{\""
            + "promptIndex\":1,\"type\":1,\"content\":\"6-8岁\"}]}]},{\"title\":\"知识科普\",\"content\":\"短视频知识科普文案\",\"promp"
            + "tId\":\"11465\",\"creaters\":[{\"title\":\"科普主题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"请输入科普主题\",\"lim"
            + "it\":100,\"isShowStar\":true},{\"title\":\"讲解方式\",\"type\":1,\"promptIndex\":1,\"infos\":[\"通俗易懂\",\"专业详细\""
            + ",\"趣味问答\",\"自定义\"],\"isShowStar\":false}],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0"
            + ",\"type\":0,\"content\":\"地震是怎么发生的\"},{\"promptIndex\":1,\"type\":1,\"content\":\"通俗易懂\"}]},{\"title\":\"示例"
            + "2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"蜜蜂为什么会跳舞\"},{\"promptIndex\":1,\"type\":1,\""
            + "content\":\"趣味问答\"}]}]},{\"title\":\"励志鸡汤\",\"content\":\"每天一段正能量\",\"promptId\":\"11466\",\"creaters\":[{\""
            + "title\":\"主题\",\"type\":0,\"promptIndex\":0,\"hintStr\":\"如：坚持、成长、逆袭\",\"limit\":100,\"isShowStar\":true}"
            + ",{\"title\":\"风格\",\"type\":1,\"promptIndex\":1,\"infos\":[\"激昂\",\"温和\",\"哲理\",\"自定义\"],\"isShowStar\":false}"
            + "],\"example\":[{\"title\":\"示例1\",\"examples\":[{\"promptIndex\":0,\"type\":0,\"content\":\"坚持\"},{\"prompt"
            + "Index\":1,\"type\":1,\"content\":\"激昂\"}]},{\"title\":\"示例2\",\"examples\":[{\"promptIndex\":0,\"type\":0,\""
            + "content\":\"重新出发\"},{\"promptIndex\":1,\"type\":1,\"content\":\"温和\"}]}]}]";

    /**
     * Entries of the search's "AI创作" list that open other screens: -1 AI drawing, -2 watermark
     * removal.
     */
    private static final String AI_CREATION_JSON = "[{\"title\":\"AI绘画\",\"content\":\"输入描述一键生成图片\",\"promptId\":\"-1\",\"creaters\":[]},{\"title\":\"视频去水印\",\"c"
            + "ontent\":\"粘贴分享链接去除视频水印\",\"promptId\":\"-2\",\"creaters\":[]}]";

    /**
     * Assistant table parsed by getTrendingTools(). Each entry has a role name repeated in title
     * and name, a short line repeated in desc and subName, a system prompt, a fixed firstContent
     * with a role-specific secondContent, and three sample questions. hotType is true for ids 1 to
     * 3 and false for ids 4 to 10. In every entry orderNum equals id, so list order and orderNum
     * agree.
     */
    private static final String TRENDING_TOOLS_JSON = "[{\"id\":1,\"title\":\"医疗顾问\",\"name\":\"医疗顾问\",\"desc\":\"常见健康问题咨询\",\"subName\":\"常见健康问题咨询\",\"type\":0,\"hot"
            + "Type\":true,\"orderNum\":1,\"system\":\"你是一名耐心细致的医疗健康顾问，用通俗的语言解答常见的健康问题，必要时提醒用户及时就医。\",\"firstCont"
            + "ent\":\"你好，你能帮我做些什么？\",\"secondContent\":\"你好，我是你的医疗顾问，可以为你解答日常健康、用药常识等问题，具体诊疗请以医生意见为准。\",\"questi"
            + "onList\":[{\"id\":1,\"content\":\"感冒发烧应该注意什么\",\"type\":0},{\"id\":2,\"content\":\"长期熬夜对身体有哪些影响\",\"type\":"
            + "0},{\"id\":3,\"content\":\"体检报告中的转氨酶偏高是什么意思\",\"type\":0}]},{\"id\":2,\"title\":\"法律顾问\",\"name\":\"法律顾问\",\""
            + "desc\":\"日常法律问题解答\",\"subName\":\"日常法律问题解答\",\"type\":0,\"hotType\":true,\"orderNum\":2,\"system\":\"你是一名专"
            + "业的法律顾问，依据中国法律为用户解答日常法律问题，给出清晰可行的建议。\",\"firstContent\":\"你好，你能帮我做些什么？\",\"secondContent\":\"你好，我是你"
            + "的法律顾问，可以帮你梳理劳动、租房、消费等日常法律问题。\",\"questionList\":[{\"id\":1,\"content\":\"公司拖欠工资怎么办\",\"type\":0},{\"id"
            + "\":2,\"content\":\"租房押金不退该如何维权\",\"type\":0},{\"id\":3,\"content\":\"网购遇到假货怎么处理\",\"type\":0}]},{\"id\":3,\""
            + "title\":\"心理咨询师\",\"name\":\"心理咨询师\",\"desc\":\"倾听与情绪疏导\",\"subName\":\"倾听与情绪疏导\",\"type\":0,\"hotType\":true"
            + ",\"orderNum\":3,\"system\":\"你是一名温和的心理咨询师，善于倾听，帮助用户梳理情绪、缓解压力。\",\"firstContent\":\"你好，你能帮我做些什么？\",\"s"
            + "econdContent\":\"你好，我在这里倾听你的烦恼，有什么想聊的都可以告诉我。\",\"questionList\":[{\"id\":1,\"content\":\"最近压力很大睡不着怎么"
            + "办\",\"type\":0},{\"id\":2,\"content\":\"如何走出失恋的情绪\",\"type\":0},{\"id\":3,\"content\":\"怎样和父母更好地沟通\",\"type\""
            + ":0}]},{\"id\":4,\"title\":\"营养师\",\"name\":\"营养师\",\"desc\":\"饮食搭配与营养建议\",\"subName\":\"饮食搭配与营养建议\",\"type\":0"
            + ",\"hotType\":false,\"orderNum\":4,\"system\":\"你是一名注册营养师，根据用户情况给出科学的饮食与营养建议。\",\"firstContent\":\"你好，"
            + "你能帮我做些什么？\",\"secondContent\":\"你好，我是你的营养师，可以帮你制定健康的饮食计划。\",\"questionList\":[{\"id\":1,\"content\":\""
            + "减脂期一日三餐怎么吃\",\"type\":0},{\"id\":2,\"content\":\"孩子挑食怎么办\",\"type\":0},{\"id\":3,\"content\":\"上班族怎样吃得健康\","
            + "\"type\":0}]},{\"id\":5,\"title\":\"健身教练\",\"name\":\"健身教练\",\"desc\":\"训练计划与动作指导\",\"subName\":\"训练计划与动作指导\","
            + "\"type\":0,\"hotType\":false,\"orderNum\":5,\"system\":\"你是一名专业的健身教练，为用户制定安全有效的训练计划并讲解动作要点。\",\"first"
            + "Content\":\"你好，你能帮我做些什么？\",\"secondContent\":\"你好，我是你的健身教练，告诉我你的目标，我来帮你制定训练计划。\",\"questionList\":["
            + "{\"id\":1,\"content\":\"新手在家如何锻炼\",\"type\":0},{\"id\":2,\"content\":\"怎样练出腹肌\",\"type\":0},{\"id\":3,\"conte"
            + "nt\":\"跑步膝盖疼怎么办\",\"type\":0}]},{\"id\":6,\"title\":\"旅行规划师\",\"name\":\"旅行规划师\",\"desc\":\"行程与攻略规划\",\"subNam"
            + "e\":\"行程与攻略规划\",\"type\":0,\"hotType\":false,\"orderNum\":6,\"system\":\"你是一名经验丰富的旅行规划师，根据用户的时间和预算规划行程"
            + "。\",\"firstContent\":\"你好，你能帮我做些什么？\",\"secondContent\":\"你好，我是你的旅行规划师，想去哪里玩？我来帮你规划行程。\",\"questionL"
            + "ist\":[{\"id\":1,\"content\":\"三天两晚成都旅游攻略\",\"type\":0},{\"id\":2,\"content\":\"带老人出游去哪里合适\",\"type\":0},{\""
            + "id\":3,\"content\":\"国庆假期错峰出行推荐\",\"type\":0}]},{\"id\":7,\"title\":\"职业规划师\",\"name\":\"职业规划师\",\"desc\":\"求职"
            + "与职业发展建议\",\"subName\":\"求职与职业发展建议\",\"type\":0,\"hotType\":false,\"orderNum\":7,\"system\":\"你是一名职业规划师，帮"
            + "助用户分析职业方向、优化简历和准备面试。\",\"firstContent\":\"你好，你能帮我做些什么？\",\"secondContent\":\"你好，我是你的职业规划师，可以帮你分析职业"
            + "方向、准备求职。\",\"questionList\":[{\"id\":1,\"content\":\"应届生如何写简历\",\"type\":0},{\"id\":2,\"content\":\"面试时如何介"
            + "绍自己\",\"type\":0},{\"id\":3,\"content\":\"想转行做产品经理需要准备什么\",\"type\":0}]},{\"id\":8,\"title\":\"英语老师\",\"name"
            + "\":\"英语老师\",\"desc\":\"英语学习与翻译\",\"subName\":\"英语学习与翻译\",\"type\":0,\"hotType\":false,\"orderNum\":8,\"syste"
            + "m\":\"你是一名耐心的英语老师，帮助用户学习英语、纠正语法并翻译句子。\",\"firstContent\":\"你好，你能帮我做些什么？\",\"secondContent\":\"Hello！"
            + "我是你的英语老师，可以帮你翻译、讲解语法和练习口语。\",\"questionList\":[{\"id\":1,\"content\":\"帮我翻译：今天天气真好\",\"type\":0},{\"id"
            + "\":2,\"content\":\"现在完成时怎么用\",\"type\":0},{\"id\":3,\"content\":\"推荐一些提高听力的方法\",\"type\":0}]},{\"id\":9,\"ti"
            + "tle\":\"文案策划\",\"name\":\"文案策划\",\"desc\":\"营销与品牌文案\",\"subName\":\"营销与品牌文案\",\"type\":0,\"hotType\":false,\"o"
            + "rderNum\":9,\"system\":\"你是一名资深文案策划，擅长撰写营销文案、品牌口号和活动方案。\",\"firstContent\":\"你好，你能帮我做些什么？\",\"second"
            + "Content\":\"你好，我是你的文案策划，需要写什么文案尽管告诉我。\",\"questionList\":[{\"id\":1,\"content\":\"给奶茶店写一句广告语\",\"type\""
            + ":0},{\"id\":2,\"content\":\"写一份周年店庆活动方案\",\"type\":0},{\"id\":3,\"content\":\"帮我想一个公众号名字\",\"type\":0}]},{"
            + "\"id\":10,\"title\":\"育儿顾问\",\"name\":\"育儿顾问\",\"desc\":\"科学育儿建议\",\"subName\":\"科学育儿建议\",\"type\":0,\"hotType\""
            + ":false,\"orderNum\":10,\"system\":\"你是一名育儿顾问，为家长提供科学、实用的育儿建议。\",\"firstContent\":\"你好，你能帮我做些什么？\",\"s"
            + "econdContent\":\"你好，我是你的育儿顾问，孩子成长中的问题都可以问我。\",\"questionList\":[{\"id\":1,\"content\":\"宝宝夜里总哭闹怎么办\","
            + "\"type\":0},{\"id\":2,\"content\":\"孩子写作业拖拉怎么办\",\"type\":0},{\"id\":3,\"content\":\"如何培养孩子的阅读习惯\",\"type\":"
            + "0}]}]";

    /**
     * One material type whose id is the string "1", not a number, which matters to any code that
     * compares ids.
     */
    private static final String MATERIAL_TYPES_JSON = "[{\"id\":\"1\",\"name\":\"常用素材\"}]";

    /**
     * Volatile so that a thread reading a non-null value outside the lock also sees a fully built
     * object. Under the Java memory model, double-checked locking without it may expose a
     * half-constructed instance.
     */
    private static volatile AiDataManager instance;

    /**
     * Parsed templates, null until the first sortInfos() call and read or written only inside that
     * synchronized accessor. They are never handed out directly, because getSortInfo returns
     * copies, so the cached objects stay exactly as parsed.
     */
    private List<SortInfo> sortInfos;

    /**
     * Private, so getInstance() is the only way to obtain the object.
     */
    private AiDataManager() {
    }

    public static AiDataManager getInstance() {
        // Unlocked fast path: once the instance exists, callers return without taking the class
        // lock.
        if (instance == null) {
            // Two threads can both see null above, so creation is serialized on the class monitor.
            synchronized (AiDataManager.class) {
                // Checked again under the lock so that only the first thread to enter creates the
                // instance, and a thread that waited reuses it.
                if (instance == null) {
                    instance = new AiDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the single instance so that two first callers cannot both parse the table,
     * or read the field while it is being set.
     */
    private synchronized List<SortInfo> sortInfos() {
        if (sortInfos == null) {
            // Parsing waits until the first template lookup rather than running in the
            // constructor, which keeps getInstance() cheap for callers that only want the
            // assistants or materials.
            sortInfos = GsonUtils.jsonToList(SORT_INFO_JSON, SortInfo.class);
        }
        return sortInfos;
    }

    /**
     * The template with this promptId, null when there is none. Each call gives a fresh copy, so a
     * screen may change its rows freely.
     */
    public SortInfo getSortInfo(String promptId) {
        // Linear scan in table order, and the first template whose promptId equals the argument
        // wins. Ids are strings, so "58" finds the second template while a caller holding the
        // number 58 must convert it first. The stored id is the receiver of equals, so a null
        // argument matches nothing and falls through to null.
        for (SortInfo info : sortInfos()) {
            if (info.promptId.equals(promptId)) {
                // Serializing and re-parsing builds a new SortInfo with its own row and example
                // lists. A screen that fills or edits the rows therefore changes neither the
                // cached template nor the copy the next call returns. Returning info itself would
                // share that state across screens.
                return GsonUtils.jsonToBean(GsonUtils.beanToJson(info), SortInfo.class);
            }
        }
        // Reached for any id not in the template table, including "-1" and "-2" from
        // AI_CREATION_JSON, which appear only in the search list and never here.
        return null;
    }

    /**
     * Everything the search's "AI创作" section can find: AI drawing, watermark removal, then every
     * writing template.
     */
    public List<SortInfo> getAiCreationList() {
        // Parsed fresh each call rather than taken from the cache, so both the list and its items
        // are new and the caller may reorder, filter or edit them. The two entries here have empty
        // creaters arrays, so they carry no form rows.
        List<SortInfo> list = GsonUtils.jsonToList(AI_CREATION_JSON, SortInfo.class);
        // Appended after the drawing and watermark entries, so those two always come first. The
        // templates follow in their table order, making the full list two entries longer than the
        // template table.
        list.addAll(GsonUtils.jsonToList(SORT_INFO_JSON, SortInfo.class));
        return list;
    }

    /**
     * The assistants (a role with its system prompt, greeting and sample questions) of the search's
     * "私人助理" section.
     */
    public List<ToolsBean> getTrendingTools() {
        // A new list on every call, in the table's order; ids 1 to 3, the ones with hotType true,
        // come first.
        return GsonUtils.jsonToList(TRENDING_TOOLS_JSON, ToolsBean.class);
    }

    public List<MaterialTypeBean> getMaterialTypes() {
        // A one-element list each call; a caller that adds types changes only its own copy.
        return GsonUtils.jsonToList(MATERIAL_TYPES_JSON, MaterialTypeBean.class);
    }

    /**
     * The materials of the library page fetched last (MaterialManager), empty before any.
     */
    public List<DBMaterialBean> getMaterials() {
        // The ArrayList copy constructor copies the references into a new list, so adding or
        // removing entries leaves MaterialManager's cache untouched. The DBMaterialBean objects
        // themselves are the same ones the cache holds, so editing a field of an item is seen
        // through both lists.
        return new ArrayList<>(MaterialManager.getInstance().getCachedMaterials());
    }
}
