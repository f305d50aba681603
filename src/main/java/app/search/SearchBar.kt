package app.search

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.list.AudioAdapter
import app.skin.ClickDispatcher
import app.skin.SkinManager
import app.ui.EditorActionHandler
import app.ui.SearchTextWatcher as QueryTextWatcher
import preview.TaskAction
import sylario.lkmp.Main
import sylario.lkmp.skinner.T2Layout

class SearchBar(
    val main: Main,
    val playlistModel: AudioAdapter,
    input: EditText,
    emptyText: TextView,
    resultList: RecyclerView,
    /** Опциональная панель поиска; скрывается при очистке. */
    val panel: View?,
    /** Опциональная кнопка «очистить поиск»; по умолчанию скрыта. */
    val clearButton: View?,
) {
    val input: EditText = input

    /** Ввод доступен; сбрасывается в deactivate(). */
    var active = true

    /** Последний применённый текст запроса. */
    var lastQuery = ""

    /**
     * Mode 0 makes this task call onQueryChanged. Pending posts of it are removed in deactivate
     * and onQueryChanged.
     */
    val showKeyboardTask = SearchTask(this, 0)

    /**
     * Inside init, emptyText and resultList are the constructor parameters. The properties of the
     * same name are assigned only at the end of construction, so member functions must not be
     * called from here.
     */
    init {
        // Подменяем хинт
        input.hint = "Название или исполнитель"

        // Цвета из текущей темы
        input.setTextColor(SkinManager.resolveColor("text_primary", main.skin.currentStyle!!))
        input.setHintTextColor(SkinManager.resolveColor("text_secondary", main.skin.currentStyle!!))

        // Ввод текста.
        input.addTextChangedListener(QueryTextWatcher(6, this))

        // IME Search action.
        input.setOnEditorActionListener(EditorActionHandler(9, this))

        // Кнопка очистки поиска.
        if (clearButton != null) clearButton.setOnClickListener(ClickDispatcher(26, this))
        if (clearButton != null) clearButton.visibility = View.GONE
        if (clearButton != null) clearButton.contentDescription = "Очистить поиск"

        playlistModel.onRefresh = TaskAction(12, this)::invoke

        // Программный фокус передаём на список, а не на поле ввода.
        resultList.isFocusableInTouchMode = true
        // In touch mode, requestFocus only succeeds on views focusable in touch mode. So the flag
        // is set first, and the field does not take focus on open.
        resultList.requestFocus()
    }

    /** Отключаем строку поиска: active=false, снимаем отложенную задачу
     *  и убираем клавиатуру. */
    fun deactivate() {
        // Cleared first, so a task or query change arriving afterwards returns without touching
        // the adapter.
        active = false
        input.removeCallbacks(showKeyboardTask)
        hideKeyboard()
    }

    /** Скрываем клавиатуру, убираем фокус с поля ввода и передаём его списку. */
    fun hideKeyboard() {
        val imm = main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
        input.clearFocus()
        resultList.isFocusableInTouchMode = true
        resultList.requestFocus()
    }

    /** Полная очистка поиска: очищаем поле, скрываем панель и клавиатуру,
     *  применяем пустой запрос. */
    fun clear3() {
        input.text.clear()
        if (panel != null) panel.visibility = View.GONE
        hideKeyboard()
        // Applies the now-empty query. If the bar is deactivated, this returns early and the
        // adapter keeps its old filter.
        onQueryChanged()
    }

    /** Поиск активен: поле в фокусе, не пустое или панель видна. */
    fun isSearching(): Boolean = input.hasFocus() || input.text.isNotEmpty() || panel?.visibility == View.VISIBLE

    /** Применяет текущий текст поля к фильтру адаптера. */
    fun onQueryChanged() {
        input.removeCallbacks(showKeyboardTask)
        if (!active) return
        // Trimmed, so "rock " and "rock" count as the same query and no extra refresh or scroll
        // happens.
        val text = input.text.toString().trim()
        // Обновляем фильтр адаптера
        if (playlistModel.query != text.trim()) {
            playlistModel.query = text.trim()
            playlistModel.refresh()
        }
        // Скролл к началу при изменении запроса
        if (text != lastQuery) {
            resultList.scrollToPosition(0)
            // Прокручиваем и родительский T2Layout
            val pane = resultList.parent as? T2Layout
            pane?.scrollTo(0, 0)
            lastQuery = text
        }
        updateEmptyState()
    }

    fun updateEmptyState() {
        // The message shows only for a non-empty query with zero results. An empty list without a
        // query stays blank.
        val show = playlistModel.hasQuery() && playlistModel.getItemCount() == 0
        emptyText.text = "Ничего не найдено"
        emptyText.visibility = if (show) View.VISIBLE else View.GONE
    }

    val emptyText = emptyText
    val resultList = resultList
}
