// Stand-in for RxHttp's CookieStore: an OkHttp CookieJar kept in a file (one Set-Cookie line per cookie).
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File file;
    private final List<Cookie> cookies = new ArrayList<>();

    /**
     * The argument is read and written here as one file of URL and Set-Cookie lines; RxHttp's
     * CookieStore takes a directory and keeps its cookies in a disk cache there.
     */
    public CookieStore(File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] parts = line.split("\t", 2);
                    if (parts.length < 2) continue;
                    HttpUrl url = HttpUrl.parse(parts[0]);
                    Cookie c = url == null ? null : Cookie.parse(url, parts[1]);
                    if (c != null) cookies.add(c);
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie c : list) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie o = it.next();
                if (o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path())) it.remove();
            }
            cookies.add(c);
        }
        if (file == null) return;
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookies) {
            sb.append(c.secure() ? "https://" : "http://").append(c.domain()).append(c.path())
                    .append('\t').append(c.toString()).append('\n');
        }
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (c.expiresAt() < now) it.remove();
            else if (c.matches(url)) out.add(c);
        }
        return out;
    }
}
