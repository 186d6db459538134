/*
 * Wraps an MCEF browser as a ShbBrowser. The constructor builds the CEF-backed browser, hooks a
 * load handler, and gives the GrapheneBridgeMimic base a Backend that forwards JavaScript
 * execution and URL queries to that browser. extract draws the browser's texture into the GUI each
 * frame. The input methods rescale mouse coordinates with scaleX and scaleY, then forward mouse,
 * key and focus events to the backend. A keydown script is injected after every frame load, again
 * on focus gain, and on each key press, so editing keys act on text fields; a flag on window keeps
 * it from installing twice per page.
 */
package com.syterio.utils.net.browser.mcef;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.syterio.utils.net.browser.GrapheneBridgeMimic;
import com.syterio.utils.net.browser.ScaledMouseUtils;
import com.syterio.utils.net.browser.ShbBrowser;
import com.syterio.utils.net.browser.mcef.mixin.McefApiImplAccessor;

import net.dimaskama.mcef.api.MCEFApi;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefRequestContext;
import org.cef.handler.CefLoadHandlerAdapter;
import org.joml.Matrix3x2f;

/**
 * Holds one MCEF browser per instance, and the ShbBrowser calls and the mimic's JavaScript calls
 * all end on that same browser.
 */
public class McefShbBrowser extends GrapheneBridgeMimic implements ShbBrowser, ScaledMouseUtils {
	/**
	 * Set once in the constructor before the mimic backend is installed; every forwarding method
	 * below dereferences it, and the Backend reaches the CEF browser through getCefBrowser() on
	 * it.
	 */
	private final MCEFBrowserExtension backend;

	/**
	 * The order matters: the anonymous Backend reads the outer field backend on each call, so the
	 * field is assigned first, and any later call made by the mimic reaches the CEF browser of
	 * this same instance.
	 */
	public McefShbBrowser(String url) {
		this.backend = createBrowser(url);
		this.setMimicBackend(new Backend() {
			@Override
			public void executeJavaScript(String code, String url, int line) {
				backend.getCefBrowser().executeJavaScript(code, url, line);
			}

			@Override
			public String getURL() {
				return backend.getCefBrowser().getURL();
			}
		});
	}

	/**
	 * Builds the browser on the client returned by the shb$client accessor on MCEFApi's instance,
	 * using the global request context. The load handler is registered on the browser's client
	 * before createImmediately is called.
	 */
	private MCEFBrowserExtension createBrowser(String url) {
		MCEFBrowserExtension browser = new MCEFBrowserExtension(((McefApiImplAccessor) MCEFApi.getInstance()).shb$client(), url, true, CefRequestContext.getGlobalContext(), null);
		browser.setCloseAllowed();
		browser.getClient().addLoadHandler(new CefLoadHandlerAdapter() {
			@Override
			public void onLoadEnd(CefBrowser cefBrowser, CefFrame frame, int httpStatusCode) {
				// Runs inside the frame that finished loading, with that frame's URL as the script
				// URL and 0 as the start line, so each loaded frame gets its own listener.
				frame.executeJavaScript(INPUT_FIX_SCRIPT, frame.getURL(), 0);
			}
		});
		browser.createImmediately();
		return browser;
	}

	/**
	 * Delegates to the backend; this class holds no other resources of its own to release.
	 */
	@Override
	public void close() {
		this.backend.close();
	}

	/**
	 * The size goes to the backend unchanged, without the scaleX and scaleY conversion that the
	 * mouse methods apply.
	 */
	@Override
	public void resize(int width, int height) {
		this.backend.resize(width, height);
	}

	/**
	 * Returns false when the backend has no texture view, so the caller can draw something else in
	 * its place; otherwise it queues one textured quad and returns true.
	 */
	@Override
	public boolean extract(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial, int width, int height) {
		if(this.backend != null) {
			GpuTextureView texture = this.backend.getTextureView();
			if (texture != null) {
				// The quad spans 0,0 to width,height in a copy of the current pose, samples the
				// whole texture (UV 0 to 1) with linear filtering and clamp-to-edge, and uses
				// colour -1 (0xFFFFFFFF, opaque white) so the texture is not tinted. It is clipped
				// by the scissor area on top of the stack.
				g.guiRenderState.addGuiElement(new BlitRenderState(RenderPipelines.GUI_TEXTURED, TextureSetup.singleTexture(texture, RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR)), new Matrix3x2f(g.pose()), 0, 0, width, height, 0.0f, 1.0f, 0.0f, 1.0f, -1, g.scissorStack.peek()));
				// The page's cursor shape is requested only on frames where the texture is drawn.
				g.requestCursor(this.backend.getCursorType());
				return true;
			}
		}
		return false;
	}

	/**
	 * A new event is built from the scaled coordinates and the original button info, so the page
	 * sees positions in its own space; the doubled flag is passed through as is.
	 */
	@Override
	public void sendMousePress(MouseButtonEvent event, boolean doubled) {
		this.backend.onMouseClicked(new MouseButtonEvent(scaleX(event.x()), scaleY(event.y()), event.buttonInfo()), doubled);
	}

	/**
	 * Release is scaled the same way as press, so the page gets matching coordinates for both
	 * halves of a click.
	 */
	@Override
	public void sendMouseRelease(MouseButtonEvent event) {
		this.backend.onMouseReleased(new MouseButtonEvent(scaleX(event.x()), scaleY(event.y()), event.buttonInfo()));
	}

	/**
	 * Gaining focus also re-runs the input script; losing focus only updates the backend.
	 */
	@Override
	public void setFocus(boolean enable) {
		this.backend.setFocus(enable);
		if (enable) {
			ensureInputFix();
		}
	}

	/**
	 * Like the button methods, the pointer position goes through scaleX and scaleY before reaching
	 * the backend.
	 */
	@Override
	public void sendMouseMove(double mouseX, double mouseY) {
		this.backend.onMouseMoved(scaleX(mouseX), scaleY(mouseY));
	}

	/**
	 * Coordinates are scaled and the scroll amount is passed unchanged.
	 */
	@Override
	public void sendMouseWheel(double mouseX, double mouseY, double amount, int modifiers) {
		this.backend.onMouseScrolled(scaleX(mouseX), scaleY(mouseY), amount);
	}

	/**
	 * The script is queued before the key is forwarded. On a page where it is already installed,
	 * the window flag makes this run a no-op.
	 */
	@Override
	public void sendKeyPress(KeyEvent event) {
		ensureInputFix();
		this.backend.onKeyPressed(event);
	}

	/**
	 * Release is forwarded as is, since the script reacts only to keydown.
	 */
	@Override
	public void sendKeyRelease(KeyEvent event) {
		this.backend.onKeyReleased(event);
	}

	/**
	 * Typed characters go to the backend's char handler unchanged.
	 */
	@Override
	public void sendKeyTyped(CharacterEvent c, int modifiers) {
		this.backend.onCharTyped(c);
	}

	/**
	 * Returns the CefClient that owns the underlying CEF browser.
	 */
	public CefClient getClient() {
		return this.backend.getCefBrowser().getClient();
	}

	/**
	 * Runs INPUT_FIX_SCRIPT in the main frame of the current page. It may be called any number of
	 * times: the script returns at once when window.__shbInputFixInstalled is already set, and a
	 * new page starts with a new window that has no flag.
	 */
	private void ensureInputFix() {
		// Returns quietly when there is no browser yet, instead of throwing.
		if (this.backend == null || this.backend.getCefBrowser() == null) return;
		String url = this.backend.getCefBrowser().getURL();
		// A null or empty URL becomes about:blank so executeJavaScript always gets a non-empty
		// script URL. The URL only labels the script; it does not choose where the script runs.
		if (url == null || url.isEmpty()) url = "about:blank";
		this.backend.getCefBrowser().executeJavaScript(INPUT_FIX_SCRIPT, url, 0);
	}

	/**
	 * The script adds a capture-phase keydown listener on window that skips events already
	 * cancelled. It acts only when the focused element, found by following
	 * shadowRoot.activeElement, is a textarea, a text-like input or contenteditable. For inputs it
	 * edits value and selection itself and fires input; for contenteditable it uses execCommand or
	 * Selection.modify. findPrevWordPos skips spaces, then non-spaces, backwards: for "foo bar  "
	 * at 9 it returns 4. ArrowUp in a textarea keeps the column, clamped to the shorter line: in
	 * "ab\ncdef", position 6 moves to 2. The \\n escapes reach JavaScript as \n.
	 */
	private static final String INPUT_FIX_SCRIPT = """
		    (function () {
		        if (window.__shbInputFixInstalled) return;
		        window.__shbInputFixInstalled = true;

		        function getActiveEl() {
		            var el = document.activeElement;
		            while (el && el.shadowRoot && el.shadowRoot.activeElement) {
		                el = el.shadowRoot.activeElement;
		            }
		            return el;
		        }

		        function isTextInput(el) {
		            if (!el || !el.tagName) return false;
		            var tag = el.tagName.toUpperCase();
		            if (tag === 'TEXTAREA') return true;
		            if (tag === 'INPUT') {
		                var type = (el.type || 'text').toLowerCase();
		                return type === 'text' || type === 'password' || type === 'search' ||
		                       type === 'tel' || type === 'url' || type === 'email' ||
		                       type === 'number';
		            }
		            return false;
		        }

		        function findPrevWordPos(val, pos) {
		            while (pos > 0 && val.charAt(pos - 1) === ' ') pos--;
		            while (pos > 0 && val.charAt(pos - 1) !== ' ') pos--;
		            return pos;
		        }

		        function findNextWordPos(val, pos) {
		            var len = val.length;
		            while (pos < len && val.charAt(pos) !== ' ') pos++;
		            while (pos < len && val.charAt(pos) === ' ') pos++;
		            return pos;
		        }

		        window.addEventListener('keydown', function (e) {
		            if (e.defaultPrevented) return;

		            var el = getActiveEl();
		            if (!el) return;

		            var isInput = isTextInput(el);
		            var isContentEditable = !isInput && el.isContentEditable;

		            if (!isInput && !isContentEditable) return;

		            if (e.key === 'Backspace') {
		                if (isInput) {
		                    if (!document.execCommand('delete')) {
		                        var start = el.selectionStart;
		                        var end = el.selectionEnd;
		                        if (start !== end) {
		                            el.value = el.value.slice(0, start) + el.value.slice(end);
		                            el.setSelectionRange(start, start);
		                            el.dispatchEvent(new Event('input', { bubbles: true }));
		                        } else if (start > 0) {
		                            var prev = e.ctrlKey ? findPrevWordPos(el.value, start) : start - 1;
		                            el.value = el.value.slice(0, prev) + el.value.slice(start);
		                            el.setSelectionRange(prev, prev);
		                            el.dispatchEvent(new Event('input', { bubbles: true }));
		                        }
		                    }
		                    e.preventDefault();
		                } else if (isContentEditable) {
		                    document.execCommand('delete');
		                    e.preventDefault();
		                }
		            } else if (e.key === 'Delete') {
		                if (isInput) {
		                    if (!document.execCommand('forwardDelete')) {
		                        var start = el.selectionStart;
		                        var end = el.selectionEnd;
		                        if (start !== end) {
		                            el.value = el.value.slice(0, start) + el.value.slice(end);
		                            el.setSelectionRange(start, start);
		                            el.dispatchEvent(new Event('input', { bubbles: true }));
		                        } else if (start < el.value.length) {
		                            var next = e.ctrlKey ? findNextWordPos(el.value, start) : start + 1;
		                            el.value = el.value.slice(0, start) + el.value.slice(next);
		                            el.setSelectionRange(start, start);
		                            el.dispatchEvent(new Event('input', { bubbles: true }));
		                        }
		                    }
		                    e.preventDefault();
		                } else if (isContentEditable) {
		                    document.execCommand('forwardDelete');
		                    e.preventDefault();
		                }
		            } else if (e.key === 'ArrowLeft') {
		                if (isInput) {
		                    var start = el.selectionStart;
		                    var end = el.selectionEnd;
		                    var dir = el.selectionDirection || 'none';
		                    var next = e.ctrlKey ? findPrevWordPos(el.value, (dir === 'forward' ? end : start)) : (dir === 'forward' ? end - 1 : start - 1);
		                    next = Math.max(0, next);
		                    if (e.shiftKey) {
		                        if (dir === 'forward') {
		                            el.setSelectionRange(start, Math.max(start, next), 'forward');
		                        } else {
		                            el.setSelectionRange(next, end, 'backward');
		                        }
		                    } else {
		                        if (start !== end) {
		                            el.setSelectionRange(start, start);
		                        } else {
		                            el.setSelectionRange(next, next);
		                        }
		                    }
		                    e.preventDefault();
		                } else if (isContentEditable) {
		                    var sel = window.getSelection();
		                    if (sel && sel.modify) {
		                        sel.modify(e.shiftKey ? 'extend' : 'move', 'backward', e.ctrlKey ? 'word' : 'character');
		                        e.preventDefault();
		                    }
		                }
		            } else if (e.key === 'ArrowRight') {
		                if (isInput) {
		                    var start = el.selectionStart;
		                    var end = el.selectionEnd;
		                    var dir = el.selectionDirection || 'none';
		                    var len = el.value.length;
		                    var next = e.ctrlKey ? findNextWordPos(el.value, (dir === 'backward' ? start : end)) : (dir === 'backward' ? start + 1 : end + 1);
		                    next = Math.min(len, next);
		                    if (e.shiftKey) {
		                        if (dir === 'backward') {
		                            el.setSelectionRange(Math.min(end, next), end, 'backward');
		                        } else {
		                            el.setSelectionRange(start, next, 'forward');
		                        }
		                    } else {
		                        if (start !== end) {
		                            el.setSelectionRange(end, end);
		                        } else {
		                            el.setSelectionRange(next, next);
		                        }
		                    }
		                    e.preventDefault();
		                } else if (isContentEditable) {
		                    var sel = window.getSelection();
		                    if (sel && sel.modify) {
		                        sel.modify(e.shiftKey ? 'extend' : 'move', 'forward', e.ctrlKey ? 'word' : 'character');
		                        e.preventDefault();
		                    }
		                }
		            } else if (e.key === 'Home') {
		                if (isInput) {
		                    if (e.shiftKey) {
		                        el.setSelectionRange(0, el.selectionEnd, 'backward');
		                    } else {
		                        el.setSelectionRange(0, 0);
		                    }
		                    e.preventDefault();
		                } else if (isContentEditable) {
		                    var sel = window.getSelection();
		                    if (sel && sel.modify) {
		                        sel.modify(e.shiftKey ? 'extend' : 'move', 'backward', 'lineboundary');
		                        e.preventDefault();
		                    }
		                }
		            } else if (e.key === 'End') {
		                if (isInput) {
		                    var len = el.value.length;
		                    if (e.shiftKey) {
		                        el.setSelectionRange(el.selectionStart, len, 'forward');
		                    } else {
		                        el.setSelectionRange(len, len);
		                    }
		                    e.preventDefault();
		                } else if (isContentEditable) {
		                    var sel = window.getSelection();
		                    if (sel && sel.modify) {
		                        sel.modify(e.shiftKey ? 'extend' : 'move', 'forward', 'lineboundary');
		                        e.preventDefault();
		                    }
		                }
		            } else if (e.key === 'ArrowUp' || e.key === 'ArrowDown') {
		                if (el.tagName === 'INPUT' && (el.type || '').toLowerCase() === 'number') {
		                    if (e.key === 'ArrowUp' && typeof el.stepUp === 'function') {
		                        el.stepUp();
		                        el.dispatchEvent(new Event('input', { bubbles: true }));
		                        el.dispatchEvent(new Event('change', { bubbles: true }));
		                        e.preventDefault();
		                    } else if (e.key === 'ArrowDown' && typeof el.stepDown === 'function') {
		                        el.stepDown();
		                        el.dispatchEvent(new Event('input', { bubbles: true }));
		                        el.dispatchEvent(new Event('change', { bubbles: true }));
		                        e.preventDefault();
		                    }
		                } else if (el.tagName === 'TEXTAREA') {
		                    var text = el.value;
		                    var pos = el.selectionStart;
		                    if (e.key === 'ArrowUp') {
		                        var lineStart = text.lastIndexOf('\\n', pos - 1);
		                        if (lineStart !== -1) {
		                            var prevLineStart = text.lastIndexOf('\\n', lineStart - 1);
		                            var col = pos - (lineStart + 1);
		                            var prevLineLen = lineStart - (prevLineStart + 1);
		                            var newPos = (prevLineStart + 1) + Math.min(col, prevLineLen);
		                            el.setSelectionRange(newPos, newPos);
		                            e.preventDefault();
		                        } else {
		                            el.setSelectionRange(0, 0);
		                            e.preventDefault();
		                        }
		                    } else {
		                        var nextLineStart = text.indexOf('\\n', pos);
		                        if (nextLineStart !== -1) {
		                            var lineStart = text.lastIndexOf('\\n', pos - 1);
		                            var col = pos - (lineStart === -1 ? 0 : lineStart + 1);
		                            var nextLineEnd = text.indexOf('\\n', nextLineStart + 1);
		                            if (nextLineEnd === -1) nextLineEnd = text.length;
		                            var nextLineLen = nextLineEnd - (nextLineStart + 1);
		                            var newPos = (nextLineStart + 1) + Math.min(col, nextLineLen);
		                            el.setSelectionRange(newPos, newPos);
		                            e.preventDefault();
		                        } else {
		                            el.setSelectionRange(text.length, text.length);
		                            e.preventDefault();
		                        }
		                    }
		                } else if (isContentEditable) {
		                    var sel = window.getSelection();
		                    if (sel && sel.modify) {
		                        sel.modify(e.shiftKey ? 'extend' : 'move', e.key === 'ArrowUp' ? 'backward' : 'forward', 'line');
		                        e.preventDefault();
		                    }
		                }
		            } else if (e.key === 'Enter') {
		                if (el.tagName === 'TEXTAREA') {
		                    if (!document.execCommand('insertText', false, '\\n')) {
		                        var start = el.selectionStart;
		                        var end = el.selectionEnd;
		                        el.value = el.value.slice(0, start) + '\\n' + el.value.slice(end);
		                        el.setSelectionRange(start + 1, start + 1);
		                        el.dispatchEvent(new Event('input', { bubbles: true }));
		                    }
		                    e.preventDefault();
		                } else if (el.tagName === 'INPUT' && el.form) {
		                    // Submits once the page's own handlers have had the event, unless one of them cancelled it.
		                    window.addEventListener('keydown', function (after) {
		                        if (after !== e || e.defaultPrevented) return;
		                        e.preventDefault();
		                        if (typeof el.form.requestSubmit === 'function') {
		                            el.form.requestSubmit();
		                        } else {
		                            el.form.submit();
		                        }
		                    }, { once: true });
		                }
		            }
		        }, true);
		    })();
		""";
}
