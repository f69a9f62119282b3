/*
 * Download request that sends the base class's headers plus a Referer entry; ResourceDownloader
 * uses it for image fetches.
 */
package com.baidu.input.layout.ciku;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;

class RefererDownloadReq extends DownloadResReq {

    public RefererDownloadReq(ResourceDownloader creator,
        INetListener listener, byte type, String url,
        String path, boolean toFolder, boolean useTemp) {
        super(listener, type, url, path, toFolder, useTemp);
    }

    @Override
    protected String[][] getHeader() {
        // Without base headers the result is one name/value row; otherwise every base row is
        // copied and one row appended, so 3 rows of 2 become 4 rows.
        int len = 1;
        int lne = 2;
        String[][] baseHeader = super.getHeader();
        if (baseHeader != null) {
            len = baseHeader.length + 1;
            lne = baseHeader[0].length;
        }
        String[][] header = new String[len][lne];
        for (int i = 0; i < len - 1; i++) {
            for (int j = 0; j < lne; j++) {
                header[i][j] = baseHeader[i][j];
            }
        }

        // add referer keypair
        header[len - 1][0] = "Referer";
        header[len - 1][1] = "http://top.baidu.com";
        return header;
    }
}
