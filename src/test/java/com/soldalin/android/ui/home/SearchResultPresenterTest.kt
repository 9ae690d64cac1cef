/*
 * Calls SearchResultPresenter.search against the StubServer and records what reaches a fake
 * SearchView. Results are appended to results and errors to errors. Each awaited count grows by
 * one per call, so every answer can be matched to the keyword that produced it.
 */
package com.soldalin.android.ui.home

import com.norrovex.core.net.exception.ErrorThrowable
import com.soldalin.android.model.home.SearchEntity
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.ui.home.presenter.SearchResultPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Search (job 3): the keyword goes to the server's searchPet; its rows or its error reach the view. */
@RunWith(RobolectricTestRunner::class)
class SearchResultPresenterTest {

    private lateinit var server: StubServer
    /**
     * Both lists are filled on the main looper as answers arrive. Their sizes are what the awaits
     * poll.
     */
    private val results = ArrayList<SearchEntity>()
    private val errors = ArrayList<ErrorThrowable>()
    private val view = object : SearchView {
        override fun getContext() = RuntimeEnvironment.getApplication()
        override fun showSearchResult(result: SearchEntity) { results.add(result) }
        override fun bindCallback(data: ErrorThrowable) { errors.add(data) }
    }

    @Before
    fun setUp() { server = StubBackend.start() }

    @After
    fun tearDown() = server.stop()

    @Test
    fun keywordFindsTheMatchingPetsAndAnUnknownOneNone() {
        val presenter = SearchResultPresenter(view)
        presenter.search("柴犬")
        StubBackend.await { results.size == 1 }
        assertEquals(listOf("柴犬"), results[0].rows!!.map { it.name })

        presenter.search("恐龙")
        StubBackend.await { results.size == 2 }
        assertTrue(results[1].rows!!.isEmpty())

        // An empty keyword is answered with an error: it reaches bindCallback with code 400, not
        // showSearchResult.
        presenter.search("")
        StubBackend.await { errors.size == 1 }
        assertEquals(400, errors[0].code)
    }
}
