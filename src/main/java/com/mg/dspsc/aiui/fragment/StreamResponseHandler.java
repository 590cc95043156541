/*
 * Handles one raw response string from the chat stream against the fragment's state. Codes "406"
 * and 400 mark the exchange sensitive, drop it from historyList, cancel the stream and show the
 * message as the reply; "406" also opens login. Code 200 fills the assistant row chunk by chunk, a
 * missing user id sends the user to login, and other codes show a toast and remove the waiting
 * row. Any exception on that path falls back to an error bean whose first result becomes the
 * reply.
 */
package com.mg.dspsc.aiui.fragment;

import androidx.fragment.app.FragmentActivity;

import logger.util.log.Logger2;

import com.mg.dspsc.manager.LoginHelper;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.chat.ChatDialog;
import com.mg.dspsc.network.bean.MessageResultBean;
import com.mg.dspsc.network.bean.StreamChatErrInfo;
import com.mg.dspsc.network.bean.StreamChatInfo;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import launcher.core.ActivityLauncher;

import org.json.JSONObject;

class StreamResponseHandler implements Runnable {
    final ActivityLauncher stream;
    final String response;
    final StreamResponseCallback callback;

    StreamResponseHandler(StreamResponseCallback callback, String response, ActivityLauncher stream) {
        this.callback = callback;
        this.response = response;
        this.stream = stream;
    }

    /**
     * Error reply: the first character is already in the row, so this refreshes the row and passes
     * the rest of message to the adapter.
     */
    private void updateLastMessage(StreamChatInfo chatInfo) {
        callback.fragment.chatAdapter.notifyItemChanged(callback.fragment.chatAdapter.getItemCount() - 1);
        callback.fragment.chatAdapter.updateContent(chatInfo.message.substring(1),callback.fragment.chatAdapter.getItemCount() - 1);
    }

    /**
     * Later chunk: its whole text goes to the adapter for the last row.
     */
    private void appendChunk(StreamChatInfo chatInfo) {
        callback.fragment.chatAdapter.updateContent(chatInfo.getChatInfo(),callback.fragment.chatAdapter.getItemCount() - 1);
    }

    /**
     * First chunk: its first character is already shown, so only the rest goes to the adapter.
     */
    private void typeLastMessage(StreamChatInfo chatInfo) {
        callback.fragment.chatAdapter.notifyItemChanged(callback.fragment.chatAdapter.getItemCount() - 1);
        callback.fragment.chatAdapter.updateContent(chatInfo.getChatInfo().substring(1),callback.fragment.chatAdapter.getItemCount() - 1);
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            // Code "406" is read straight from the JSON, before bean parsing. Both rows are marked
            // sensitive so a later seeding of historyList skips them, they leave the context, the
            // stream ends, login opens and the message is typed as the reply.
            if ("406".equals(code)) {
                callback.assistantInfo.setSensitiveWords(true);
                callback.userInfo.setSensitiveWords(true);
                callback.fragment.historyList.remove(callback.userInfo);
                callback.fragment.historyList.remove(callback.assistantInfo);
                stream.cancel();
                LoginHelper loginHelper = LoginHelper.getInstance();
                FragmentActivity activity = callback.fragment.requireActivity();
                loginHelper.launchLogin(activity, UserManager.LOGIN_REQUEST_CODE);
                callback.fragment.typeAnswer(json, callback.assistantInfo);
                return;
            }
            StreamChatInfo chatInfo = GsonUtils.jsonToBean(response, StreamChatInfo.class);
            if (chatInfo != null && chatInfo.code == 200) {
                // Null content marks the first chunk with text; an empty one is skipped. It fills
                // the last row with the first character and joins historyList, and the rest
                // follows after 50 ms. Later chunks are each appended after 50 ms.
                if (callback.assistantInfo.getContent() == null) {
                    if (StringUtil.isEmpty(chatInfo.getChatInfo())) {
                        return;
                    }
                    new ChatDialog(callback.fragment.requireActivity()).show(1);
                    callback.assistantInfo.setContent(chatInfo.getChatInfo().substring(0, 1));
                    callback.fragment.chatAdapter.getData().set(callback.fragment.chatAdapter.getItemCount() - 1, callback.assistantInfo);
                    callback.fragment.historyList.add(callback.assistantInfo);
                    callback.fragment.postDelayed(() -> typeLastMessage(chatInfo), 50);
                } else {
                    callback.fragment.postDelayed(() -> appendChunk(chatInfo), 50);
                }
            } else if (chatInfo.code == 400) {
                callback.assistantInfo.setSensitiveWords(true);
                callback.userInfo.setSensitiveWords(true);
                callback.fragment.historyList.remove(callback.userInfo);
                callback.fragment.historyList.remove(callback.assistantInfo);
                stream.cancel();
                if (StringUtil.isEmpty(chatInfo.message)) {
                    chatInfo.message = "服务器错误，请修改后重试!";
                }
                MessageResultBean resultBean = GsonUtils.jsonToBean(chatInfo.message, MessageResultBean.class);
                if (resultBean != null && !StringUtil.isEmpty(resultBean.getResult())) {
                    chatInfo.message = resultBean.getResult();
                }
                // The first character goes in now and the rest follows 50 ms later through
                // updateLastMessage.
                callback.assistantInfo.setContent(chatInfo.message.substring(0, 1));
                callback.fragment.chatAdapter.getData().set(callback.fragment.chatAdapter.getItemCount() - 1, callback.assistantInfo);
                callback.fragment.postDelayed(() -> updateLastMessage(chatInfo), 50);
            } else if ("用户id不存在".equals(chatInfo.message)) {
                // The missing-user-id message ends the stream and sends the user to login.
                stream.cancel();
                Utils.goLogin(callback.fragment.requireActivity());
            } else {
                callback.fragment.showToast(chatInfo.message);
                callback.fragment.chatAdapter.getData().remove(callback.fragment.loadingInfo);
                // The waiting row was last, so after removal the item count equals its old
                // position, which is the one notified.
                callback.fragment.chatAdapter.notifyItemRemoved(callback.fragment.chatAdapter.getItemCount());
            }
        } catch (Exception e) {
            Logger2.debug(e.getMessage());
            // Any exception above ends the stream, and the response is then read as an error bean.
            stream.cancel();
            StreamChatErrInfo errInfo = GsonUtils.jsonToBean(response, StreamChatErrInfo.class);
            if (errInfo != null) {
                if (errInfo.getCode() == 200) {
                    try {
                        // With code 200, the first entry of data.results becomes the reply, or the
                        // bean's message if that lookup fails. The exchange is marked sensitive
                        // and left out of the context, and the loading row is swapped for the
                        // reply.
                        callback.assistantInfo.setContent((String) errInfo.getData().getResults().get(0));
                    } catch (Exception resultError) {
                        callback.assistantInfo.setContent(errInfo.getMessage());
                    }
                    callback.assistantInfo.setSensitiveWords(true);
                    callback.userInfo.setSensitiveWords(true);
                    callback.fragment.historyList.remove(callback.userInfo);
                    callback.fragment.historyList.remove(callback.assistantInfo);
                    callback.fragment.chatAdapter.getData().remove(callback.fragment.loadingInfo);
                    callback.fragment.chatAdapter.getData().add(callback.assistantInfo);
                    callback.fragment.chatAdapter.notifyItemChanged(callback.fragment.chatAdapter.getItemCount() - 1);
                }
            }
        }
    }
}
