/*
 * Catalogue of symbol types, each acting as its own shortcut source with an icon, a title, a
 * banner and an option list. Each constant carries an id, a type-name resource and a
 * visibilityPriority that VisibilityComparator and pickBest use to rank symbols. VERIFICATION and
 * NUMBER copy the content to the clipboard when executed; the other four pass it to IntentRouter
 * with a type code. getShortcutOptions builds its array on the first call and returns that same
 * array afterwards.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ClipboardMonitor;
import com.baidu.ClipboardUtils;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

public enum SymbolData$SymbolType implements ShortcutSource {
        /**
         * id 4 and visibilityPriority 2, so a verification symbol ranks second behind EXPRESS and
         * is one of the two types pickBest may feature.
         */
        VERIFICATION(4, 2, R.string.front_type_verification) {
            // Cached result of getShortcutOptions, null until the first call.
            ShortcutOption mutipleShortcutOpts[];

            // With non-empty content, records it with ClipboardMonitor and switches monitoring
            // off, then copies it and shows a short confirmation toast. Null data or empty content
            // returns false with no side effects.
            @Override
            public boolean execute(Context context, SymbolData data) {
                if (data != null) {
                    String content = data.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        ClipboardMonitor.recordPaste(context, content);
                        ClipboardMonitor.setMonitoring(false);
                        ClipboardUtils.copyToClipboard(context, content);
                        Toast.makeText(context.getApplicationContext(),
                                R.string.float_quickinput_copy_content_suceesd, Toast.LENGTH_SHORT)
                                .show();

                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIconRes(Context context) {
                return R.drawable.front_shortcut_number_selector;
            }

            @Override
            public int getTitleRes(Context context) {
                return R.string.front_shortcut_verification;
            }
            
            @Override
            public int getBannerRes(Context context) {
                return R.drawable.front_banner_number;
            }
            
            // A single-entry array holding this constant, so the only option is this type's own
            // execute.
            @Override
            public ShortcutOption[] getShortcutOptions() {
                if(mutipleShortcutOpts == null) {
                    mutipleShortcutOpts = new ShortcutOption[] {this};
                }
                
                return mutipleShortcutOpts;
            }
        },
        /**
         * id 2 and visibilityPriority 3. When it is one of several symbols, pickBest never
         * features it.
         */
        WEB_URL(2, 3, R.string.front_type_weburl) {
            ShortcutOption mutipleShortcutOpts[];

            // Passes the content to IntentRouter with type code 53, the same code EXPRESS uses;
            // returns false for null data or empty content.
            @Override
            public boolean execute(Context context, SymbolData data) {
                if (data != null) {
                    String content = data.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        IntentRouter.launchByType(context, (byte) 53,
                                data.getContent());
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIconRes(Context context) {
                return R.drawable.front_shortcut_weburl_selector;
            }

            @Override
            public int getTitleRes(Context context) {
                return R.string.front_shortcut_weburl;
            }
            
            @Override
            public int getBannerRes(Context context) {
                return R.drawable.front_banner_weburl;
            }
            
            @Override
            public ShortcutOption[] getShortcutOptions() {
                if(mutipleShortcutOpts == null) {
                    mutipleShortcutOpts = new ShortcutOption[] {this};
                }
                
                return mutipleShortcutOpts;
            }
        },
        /**
         * id 1, the same value EmailMatcher passes as its priority, and visibilityPriority 4.
         */
        EMAIL(1, 4, R.string.front_type_email) {
            ShortcutOption mutipleShortcutOpts[] = null;

            // Passes the content to IntentRouter with type code 65; returns false for null data or
            // empty content.
            @Override
            public boolean execute(Context context, SymbolData data) {
                if (data != null) {
                    String content = data.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        IntentRouter.launchByType(context, (byte) 65, content);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIconRes(Context context) {
                return R.drawable.front_shortcut_email_selector;
            }

            @Override
            public int getTitleRes(Context context) {
                return R.string.front_shortcut_email;
            }
            
            @Override
            public int getBannerRes(Context context) {
                return R.drawable.front_banner_email;
            }
            
            @Override
            public ShortcutOption[] getShortcutOptions() {
                if(mutipleShortcutOpts == null) {
                    mutipleShortcutOpts = new ShortcutOption[] {this};
                }
                
                return mutipleShortcutOpts;
            }
            
        },
        /**
         * id 5 and visibilityPriority 1, the top display rank. An express symbol therefore heads
         * the sorted list, and pickBest features it unless the runner-up is also EXPRESS.
         */
        EXPRESS(5, 1, R.string.front_type_express) {
            ShortcutOption mutipleShortcutOpts[] = null;

            // Acts only on an ExpressData whose content and company are both non-empty. It sends
            // the content and the company joined by one space, with type code 53.
            @Override
            public boolean execute(Context context, SymbolData data) {
                if (data != null && (data instanceof ExpressData)) {
                    String content = data.getContent();
                    String express = ((ExpressData) data).getCompany();
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(express)) {
                        IntentRouter.launchByType(context, (byte) 53,
                                content + " " + express);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIconRes(Context context) {
                return R.drawable.front_shortcut_express_selector;
            }

            @Override
            public int getTitleRes(Context context) {
                return R.string.front_shortcut_express;
            }
            
            @Override
            public int getBannerRes(Context context) {
                return R.drawable.front_banner_express;
            }
            
            @Override
            public ShortcutOption[] getShortcutOptions() {
                if(mutipleShortcutOpts == null) {
                    mutipleShortcutOpts = new ShortcutOption[] {this};
                }
                
                return mutipleShortcutOpts;
            }
        },
        /**
         * id 3 and visibilityPriority 5.
         */
        TELPHONE(3, 5, R.string.front_type_phone) {
            ShortcutOption mutipleShortcutOpts[] = null;

            // Passes the content to IntentRouter with type code 66; returns false for null data or
            // empty content.
            @Override
            public boolean execute(Context context, SymbolData data) {
                if (data != null) {
                    String content = data.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        IntentRouter.launchByType(context, (byte) 66, data.getContent());
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIconRes(Context context) {
                return R.drawable.front_shortcut_phone_selector;
            }

            @Override
            public int getTitleRes(Context context) {
                return R.string.front_shortcut_phone;
            }
            
            @Override
            public int getBannerRes(Context context) {
                return R.drawable.front_banner_phone;
            }
            
            // Three options in order: this type's own action, then an SmsOption and an
            // AddContactOption, both constructed with this constant.
            @Override
            public ShortcutOption[] getShortcutOptions() {
                if(mutipleShortcutOpts == null) {
                    mutipleShortcutOpts = new ShortcutOption[] {this, new SmsOption(this),
                            new AddContactOption(this)};
                }
                
                return mutipleShortcutOpts;
            }
            
        },
        /**
         * id 6 and visibilityPriority 6, the lowest display rank, so a number symbol sorts last
         * among several.
         */
        NUMBER(6, 6, R.string.front_type_number) {
            ShortcutOption mutipleShortcutOpts[];

            // Runs the same sequence as VERIFICATION: record the paste, stop monitoring, copy,
            // then toast.
            @Override
            public boolean execute(Context context, SymbolData data) {
                if (data != null) {
                    String content = data.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        ClipboardMonitor.recordPaste(context, content);
                        ClipboardMonitor.setMonitoring(false);
                        ClipboardUtils.copyToClipboard(context, content);
                        Toast.makeText(context.getApplicationContext(),
                                R.string.float_quickinput_copy_content_suceesd, Toast.LENGTH_SHORT)
                                .show();

                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIconRes(Context context) {
                return R.drawable.front_shortcut_number_selector;
            }

            @Override
            public int getTitleRes(Context context) {
                return R.string.front_shortcut_number;
            }
            
            @Override
            public int getBannerRes(Context context) {
                return R.drawable.front_banner_number;
            }

            @Override
            public ShortcutOption[] getShortcutOptions() {
                if(mutipleShortcutOpts == null) {
                    mutipleShortcutOpts = new ShortcutOption[] {this};
                }
                
                return mutipleShortcutOpts;
            }
        };
        
        /**
         * For the shown matchers this equals the priority they pass: EMAIL 1, TELPHONE 3, EXPRESS
         * 5, NUMBER 6.
         */
        private final int id;
        /**
         * String resource id returned by getTypeNameRes.
         */
        private final int typeName;
        /**
         * Display rank read directly by VisibilityComparator; lower values sort first.
         */
        final int visibilityPriority;

        /**
         * The arguments come in the order id, visibilityPriority, typeName, which differs from the
         * field order.
         */
        SymbolData$SymbolType(int id, int visibilityPriority, int typeName) {
            this.id = id;
            this.visibilityPriority = visibilityPriority;
            this.typeName = typeName;
        }

        public int getTypeNameRes() {
            return this.typeName;
        }

        public int getId() {
            return id;
        }

        /**
         * Fallback action that shows a short toast of the constant name and the content and
         * returns true; it returns false for null data.
         */
        @Override
        public boolean execute(Context context, SymbolData data) {
            if (null != data) {
                Toast.makeText(context, name() + " "
                        + data.getContent(), Toast.LENGTH_SHORT).show();
                return true;
            } else {
                return false;
            }
        }
    }
