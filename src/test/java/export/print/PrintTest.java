package export.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tauri.plugin.Invoke;

import com.rentevan.independentworkbench.MainActivity;
import com.rentevan.session.SessionPlugin;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import printing.PrintSession;
import runtime.Settled;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SessionPlugin plugin = new SessionPlugin(activity);
    private final PrintSession session = plugin.printSession;

    private Invoke print(String json) {
        Invoke invoke = new Invoke(json);
        plugin.printText(invoke);
        shadowOf(Looper.getMainLooper()).idle();
        return invoke;
    }

    @Test
    public void renderedTextPrintsOnceThePageHasLoaded() {
        Invoke invoke = print("{\"text\":\"# Plan\\n- first\"}");
        WebView view = session.webView;
        assertEquals(HtmlRenderer.toHtml("# Plan\n- first"), shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertEquals(List.of(), invoke.outcomes);

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, "about:blank");
        client.onPageFinished(view, "about:blank");
        assertEquals(List.of("resolved {}"), invoke.outcomes);
        assertEquals(view, session.webView);

        assertEquals(List.of("rejected Print already open or cancellation pending"), print("{\"text\":\"again\"}").outcomes);
        assertEquals(List.of("rejected Print content invalid"), print("{\"text\":\"\"}").outcomes);
    }

    @Test
    public void printWhosePageNeverLoadsTimesOut() {
        Invoke invoke = print("{\"text\":\"slow\"}");
        WebView view = session.webView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("rejected Print preparation failed"), invoke.outcomes);
        assertNull(session.webView);

        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        assertEquals(1, invoke.outcomes.size());
    }

    @Test
    public void failedPageStopsThePrintOnceAndTheAdapterCancels() throws Exception {
        Invoke invoke = print("{\"text\":\"stopped\"}");
        WebView view = session.webView;
        functions.Action stopAction = session.stopAction;
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame"));
        shadowOf(view).getWebViewClient().onReceivedError(view, mainFrame, null);
        stopAction.call();
        assertEquals(List.of("rejected Account access stopped"), invoke.outcomes);
        assertNull(session.webView);

        // After a stop, a print adapter wrapped with the stop flag cancels layout and write.
        Settled stopped = new Settled();
        new StopPrintAction(stopped, new Settled(), invoke, session, view).call();
        WrappedPrintAdapter adapter = new WrappedPrintAdapter(stopped, null, session, view);
        List<String> calls = new ArrayList<>();
        adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutCancelled() {
                        calls.add("layout cancelled");
                    }
                }, new Bundle());
        File out = File.createTempFile("print", ".pdf");
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteCancelled() {
                        calls.add("write cancelled");
                    }
                });
        assertEquals(List.of("layout cancelled", "write cancelled"), calls);
    }

    private static String body(String markdown) {
        String html = HtmlRenderer.toHtml(markdown);
        return html.substring(html.indexOf("<main>") + 6, html.indexOf("</main>"));
    }

    @Test
    public void markdownSubsetBecomesHtml() {
        // Headings, and lists of either kind; a seventh '#' is no heading.
        assertEquals("<h2>Plan</h2><p>####### x</p>", body("## Plan\n####### x"));
        assertEquals("<ul><li class='short'>a</li></ul><ol><li value='7' class='short'>b</li></ol><p>c</p>",
                body("- a\n7. b\nc"));
        // A numbered label pairs with a short value; the target-seconds label with its value and the body label.
        assertEquals("<section class='field-pair'><div>1. 标题</div><div>Title</div></section>", body("1. 标题\n\nTitle"));
        assertEquals("<div class='numbered-field-label'>1. 标题</div><ul><li class='short'>x</li></ul>", body("1. 标题\n- x"));
        assertEquals("<section class='field-intro'><div>2. 目标秒数</div><div>30</div><div>正文</div></section><p>text</p>",
                body("2. 目标秒数\n30\n\n正文\ntext"));
        assertEquals("<p class='field-label'>类型</p><p class='short-value'>12</p>", body("类型\n12"));
        // Spacers of one or two blank lines go between blocks, never after a label or heading.
        assertEquals("<p>a</p><div class='paragraph-gap one' aria-hidden='true'></div><p>b</p>"
                + "<div class='paragraph-gap two' aria-hidden='true'></div><p>c</p>", body("\na\n\nb\n\n\n\n\nc\n"));
        assertEquals("<h1>H</h1><p>x</p>", body("# H\r\n\r\nx"));
        // All source text is escaped.
        assertEquals("<p>&lt;b&gt; &amp; &quot;&#39;</p>", body("<b> & \"'"));
    }
}
