// Part of the LanSoSDK stand-in (the SDK is no served package): reads a template's json (the
// Lottie/Bodymovin layout: "w", "h", "fr", "ip", "op", "assets", "layers") into its size, its
// duration, its picture slots (image layers, ty 2, with their asset's size and their in/out frames)
// and its text layers (ty 5, with their first text).
package com.lansosdk.box;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LSOTemplateJson {

    public static class Slot {
        public String id;
        public int width;
        public int height;
        public long startUs;
        public long durationUs;
    }

    public static class Text {
        public String text;
        public long startUs;
    }

    public int width;
    public int height;
    public long durationUs;
    public final List<Slot> slots = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    /** @throws Exception when the file is missing or is not such a json */
    public static LSOTemplateJson read(String path) throws Exception {
        JSONObject root = new JSONObject(readText(path));
        LSOTemplateJson t = new LSOTemplateJson();
        t.width = root.getInt("w");
        t.height = root.getInt("h");
        double fr = root.optDouble("fr", 25);
        double ip = root.optDouble("ip", 0);
        t.durationUs = (long) ((root.getDouble("op") - ip) * 1000000 / fr);
        Map<String, JSONObject> assets = new HashMap<>();
        JSONArray assetArray = root.optJSONArray("assets");
        for (int i = 0; assetArray != null && i < assetArray.length(); i++) {
            JSONObject a = assetArray.getJSONObject(i);
            assets.put(a.optString("id"), a);
        }
        JSONArray layers = root.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject l = layers.getJSONObject(i);
            long start = (long) ((l.optDouble("ip", 0) - ip) * 1000000 / fr);
            long end = (long) ((l.optDouble("op", 0) - ip) * 1000000 / fr);
            int ty = l.optInt("ty", -1);
            if (ty == 2 && assets.containsKey(l.optString("refId"))) {
                JSONObject a = assets.get(l.optString("refId"));
                Slot s = new Slot();
                s.id = a.optString("id");
                s.width = a.optInt("w");
                s.height = a.optInt("h");
                s.startUs = start;
                s.durationUs = end - start;
                t.slots.add(s);
            } else if (ty == 5) {
                Text x = new Text();
                x.text = l.getJSONObject("t").getJSONObject("d").getJSONArray("k").getJSONObject(0)
                        .getJSONObject("s").optString("t");
                x.startUs = start;
                t.texts.add(x);
            }
        }
        return t;
    }

    private static String readText(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
